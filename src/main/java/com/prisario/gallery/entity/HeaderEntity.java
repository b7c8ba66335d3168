/*
 * Holds one search term; the type and name are fixed, and only the label can change.
 */
package com.prisario.gallery.entity;

/**
 * A search term: typed text (type 0), a date (1), a place (2), or a media kind (3 video, 4 photo,
 * 5 gif). The name is what the chip shows; the label is the value matched.
 */
public class HeaderEntity {
    private final int type;
    private final String name;
    private String label;

    public HeaderEntity(int type, String name) {
        this.type = type;
        this.name = name;
        // The label matches the shown name until setLabel replaces it.
        this.label = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
