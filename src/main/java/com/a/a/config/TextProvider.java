/*
 * Declares one method that returns a string; implementations decide its source.
 */
package com.a.a.config;

/**
 * Supplies a fixed piece of text.
 */
public interface TextProvider {
	String getText();
}
