package com.cybenia.common.feature;

/**
 * Ad placement info handed to IAdMonetize.CreateAdvert (no field is read yet).
 */
public class QxAdInfo {
}
