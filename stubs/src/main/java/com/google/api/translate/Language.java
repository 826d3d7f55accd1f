/*
 * Stand-in for com.google.api.translate.Language (the old Google Translate client), which no
 * registry serves: the languages that TranslatorActivity names, whose toString() is the language
 * code that its request's langpair needs.
 */
package com.google.api.translate;

public enum Language {
    ENGLISH("en"),
    HINDI("hi");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
