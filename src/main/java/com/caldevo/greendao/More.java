package com.caldevo.greendao;

import java.io.Serializable;

/**
 * Entity mapped to table "MORE". Serializable because a PushMessage, which holds its More, is
 * passed in an Intent.
 */
public class More implements Serializable {

    /**
     * Null until inserted; the DAO then sets it to the new row ID.
     */
    private Long id;

    public More() {
    }

    public More(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
