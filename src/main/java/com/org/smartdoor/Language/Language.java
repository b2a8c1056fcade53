/*
 * Holds one selectable interface language: a display title and a Locale fixed at construction,
 * plus a mutable checked flag. Equality and hashing use only title and locale, so toggling checked
 * leaves the entry's place in a set or map unchanged.
 */
package com.org.smartdoor.Language;

import java.util.Locale;
import java.util.Objects;

/**
 * 一种可选的界面语言：显示名、Locale 和是否选中。
 */
public class Language {

    private final String title;

    private final Locale locale;

    /**
     * Starts false, and it is the only field that can change.
     */
    private boolean checked;

    public Language(String title, Locale locale) {
        this.title = title;
        this.locale = locale;
    }

    public String getTitle() {
        return title;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Two entries are the same language when title and locale match; the checked flag is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Language language = (Language) o;
        return title.equals(language.title) && locale.equals(language.locale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, locale);
    }
}
