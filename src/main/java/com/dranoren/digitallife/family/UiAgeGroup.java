/*
 * Age bands a UI can choose from, from youngest to adult.
 */
package com.dranoren.digitallife.family;

public enum UiAgeGroup {
  kidFriendly, teenFriendly, adult
}
