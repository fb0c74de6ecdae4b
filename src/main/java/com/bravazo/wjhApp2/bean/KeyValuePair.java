/*
 * Pair of a submitted code and its display text that never changes after construction. Because
 * equals and hashCode compare both fields and handle null, it works as a map key and in contains
 * checks.
 */
package com.bravazo.wjhApp2.bean;

/**
 * 选择项：value 是提交给服务器的编号，text 是显示的文字。
 * Two pairs are equal when both value and text are equal.
 */
public class KeyValuePair {

    private String value;
    private String text;

    public KeyValuePair(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair other = (KeyValuePair) o;
        // Null-aware comparison per field: two nulls match, but null against a non-null value does
        // not.
        return (value == null ? other.value == null : value.equals(other.value))
                && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        // Combines both hashes so that equal pairs hash equally. A null field contributes 0, so a
        // pair with both fields null hashes to 0.
        return 31 * (value == null ? 0 : value.hashCode()) + (text == null ? 0 : text.hashCode());
    }
}
