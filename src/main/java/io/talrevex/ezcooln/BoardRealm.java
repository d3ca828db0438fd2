/*
 * Realm-stored board record keyed by the integer menuId, which it exposes through Identifiable as
 * a string id.
 */
package io.talrevex.ezcooln;

import io.talrevex.ezcooln.db.Identifiable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BoardRealm extends RealmObject implements Identifiable {
    @PrimaryKey
    private int menuId;
    private String name;

    public BoardRealm() {
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return String.valueOf(menuId);
    }

    @Override
    public String getColumnName() {
        // Names the primary-key field above, so it must stay in step with the field that getId's
        // value comes from.
        return "menuId";
    }
}
