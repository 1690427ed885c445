package com.database;

/**
 * A quote category, the element type of the editor's category adapter.
 */
public class Category {
}
