/*
 * Plain data holder for one catalog entry: name, link, icon address and accLink. Gson fills the
 * private fields by reflection, so renaming a field changes the keys used in the stored lists.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

/**
 * One promoted app of the catalog. Gson stores the fields as they are in the cached lists.
 */
public class AppItem {
    private String name;
    private String link;
    private String icon;
    private String accLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAccLink(String accLink) {
        this.accLink = accLink;
    }
}
