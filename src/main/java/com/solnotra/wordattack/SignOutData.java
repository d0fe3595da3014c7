/*
 * Request body for sign-out, carrying only the device registration id.
 */
package com.solnotra.wordattack;

public class SignOutData {
   String regid;
}
