/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.daltetix.pro.smartcar.ui.login.bean;

public class RegisterBean {
}
