package com.alipay.android.hackbyte;

/**
 * Stand-in for Alipay's hackbyte ClassVerifier: a class that other classes only reference (in code
 * that never runs) so that the class verifier does not pre-verify them. Nothing calls into it.
 */
public class ClassVerifier {
}
