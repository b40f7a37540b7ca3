package com.renvora.surfvpn;

/** A group header; its keys are LocationManager.Group's name and description. */
public class GroupListItem extends ListItem {
    public final String titleKey;
    public final String descKey;

    public GroupListItem(String titleKey, String descKey) {
        this.titleKey = titleKey;
        this.descKey = descKey;
    }

    @Override
    public ItemType getType() {
        return ItemType.LIT_GROUP;
    }
}
