/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zalrano.database;

public class MessageTable {
}
