/*
 * Holds one push message row: alert text, member, sound, type, read flag, time and a required link
 * to a More row through moreId. Once greenDAO attaches the entity to a DaoSession, getMore lazily
 * loads the linked More through the session's MoreDao and caches it against the key it used.
 * Delete, update and refresh forward to the session's PushMessageDao. A detached entity throws
 * DaoException from these calls, except getMore when its cached key still matches.
 */
package com.caldevo.greendao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * 单实体应用
 */

public class PushMessage implements Serializable {

    private Long id;
    private String alertMessage;
    private String memberId;
    private String sound;
    private String messageType;
    private String extend0;
    private String extend1;
    /**
     * New objects start unread; the long constructor overwrites this with whatever is passed,
     * including null.
     */
    private Boolean isRead= false;
    private String messageTime;

    /**
     * A primitive long, so the link to More can never be null and is 0 until set.
     */
    private long moreId;
    private String commuity;
    private String loginDate;

    /**
     * Both are transient, so serializing the message drops the session; a deserialized copy stays
     * detached until __setDaoSession runs again.
     */
    private transient DaoSession daoSession;
    private transient PushMessageDao myDao;

    private More more;
    /**
     * The moreId that more was loaded for; null means not resolved yet, and a mismatch with moreId
     * forces a reload.
     */
    private Long more__resolvedKey;

    public PushMessage() {
    }

    public PushMessage(Long id) {
        this.id = id;
    }

    /**
     * Leaves extend0, extend1, commuity and loginDate null; set them afterwards if needed.
     */
    public PushMessage(Long id, String alertMessage, String memberId, String sound, String messageType, Boolean isRead, String messageTime, long moreId) {
        this.id = id;
        this.alertMessage = alertMessage;
        this.memberId = memberId;
        this.sound = sound;
        this.messageType = messageType;
        this.isRead = isRead;
        this.messageTime = messageTime;
        this.moreId = moreId;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getPushMessageDao() : null;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getAlertMessage() {
        return alertMessage;
    }
    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }
    public String getMemberId() {
        return memberId;
    }
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
    public String getSound() {
        return sound;
    }
    public void setSound(String sound) {
        this.sound = sound;
    }
    public String getMessageType() {
        return messageType;
    }
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
    public String getExtend0() {
        return extend0;
    }
    public void setExtend0(String extend0) {
        this.extend0 = extend0;
    }
    public String getExtend1() {
        return extend1;
    }
    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }
    public Boolean getIsRead() {
        return isRead;
    }
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
    public String getMessageTime() {
        return messageTime;
    }
    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
    public long getMoreId() {
        return moreId;
    }
    public void setMoreId(long moreId) {
        this.moreId = moreId;
    }
    /**
     * To-one relationship, resolved on first access.
     */
    public More getMore() {
        long __key = this.moreId;
        // Example: with moreId 5, the first call loads row 5 and stores key 5, and later calls
        // reuse it. After setMoreId(7), the next call sees 5 differ from 7 and loads row 7.
        if (more__resolvedKey == null || !more__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MoreDao targetDao = daoSession.getMoreDao();
            More moreNew = targetDao.load(__key);
            // Both fields are assigned together under a lock on this entity, as setMore also does.
            synchronized (this) {
                more = moreNew;
                more__resolvedKey = __key;
            }
        }
        return more;
    }
    public void setMore(More more) {
        // moreId is a required link, so a null target is refused before any field changes.
        if (more == null) {
            throw new DaoException("To-one property 'moreId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.more = more;
            // Copying the id and marking it resolved lets the next getMore return this object
            // without a database load.
            moreId = more.getId();
            more__resolvedKey = moreId;
        }
    }
    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Only an attached entity can delete itself; the check turns a missing DAO into a
        // DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getCommuity() {
        return commuity;
    }

    public void setCommuity(String commuity) {
        this.commuity = commuity;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }
}
