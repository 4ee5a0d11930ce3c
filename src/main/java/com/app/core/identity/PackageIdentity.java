package com.app.core.identity;

import com.a.a.config.TextProvider;

/**
 * Provides the package name of the premium edition.
 */
public final class PackageIdentity implements TextProvider {
    @Override
    public String getText() {
        // The pieces join into one fixed package name, and callers only ever get that whole
        // string.
        return "co"
                + "m.exa"
                + "mple"
                + ".wal"
                + "lpaper"
                + ".p"
                + "remi"
                + "um";
    }
}
