package it.caltetor.android.models;

/**
 * One suggestion of an autocomplete response (ocr/network). Nothing reads its fields, so it
 * declares none.
 */
public class Suggestion {
}
