/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.pridarix.common.models;

public class Printer {

}
