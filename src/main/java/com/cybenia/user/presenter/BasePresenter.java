/*
 * Empty base class for presenters; it declares no fields or methods.
 */
package com.cybenia.user.presenter;

public class BasePresenter {
}
