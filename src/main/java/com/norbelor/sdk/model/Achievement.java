/*
 * Empty model type with no fields or behaviour.
 */
package com.norbelor.sdk.model;

public class Achievement {
}
