/*
 * Declares no members, so it has only the behaviour inherited from Object.
 */
package com.peldato.bean;

public class PriceActBean {
}
