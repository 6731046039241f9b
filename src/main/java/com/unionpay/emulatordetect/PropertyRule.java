/*
 * Holds a property name and the substring that counts as a match, or null when any value counts.
 */
package com.unionpay.emulatordetect;

class PropertyRule {

    public String name;
    public String expectedValue;

    public PropertyRule(String name, String expectedValue) {
        this.name = name;
        this.expectedValue = expectedValue;
    }
}
