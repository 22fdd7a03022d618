package com.cybenia.sdk.model;

/**
 * Store product details (type only; nothing fills it).
 */
public class ProductDetails {
}
