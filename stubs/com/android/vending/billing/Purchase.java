/*
 * Stand-in for the Play in-app billing helper's purchase, which can't be had here; no purchase is
 * ever made.
 */
package com.android.vending.billing;

public class Purchase
{
}
