/*
 * Represents one person who receives shopping items. The local id and name are read from and
 * written to JSON, while the server id is only read; it can also be built from a local person row
 * whose personId, serverId and personName columns the cursor must hold.
 */
package com.galtenia.touregopublic.sync.Model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncRecipientModel {

    /**
     * serialize=false keeps the server id out of outgoing JSON while still reading it from
     * incoming JSON.
     */
    @Expose(serialize = false)
    @SerializedName("server_id")
    private String ServerId;

    @Expose
    @SerializedName("person_local_id")
    private String personId;

    @Expose
    @SerializedName("person_name")
    private String personName;

    public SyncRecipientModel() {

    }

    public SyncRecipientModel(Cursor cursor) {
        setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
        setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
        setPersonName(cursor.getString(cursor.getColumnIndex("personName")));
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public String getPersonId() {
        // An empty or null id is reported as "0" so that Long.parseLong in SyncDataModel does not
        // fail.
        return (!TextUtils.isEmpty(personId)) ? personId : "0";
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

}
