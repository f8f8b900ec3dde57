/*
 * Builds the JSON request envelope. The constructor fills client fields from app resources,
 * Device, Build and stored user values, setActions attaches the batch, and toString serializes
 * every field with Gson, so each field name becomes a JSON key. The constructor dereferences
 * VanApplication.getApplication() directly, so an Application must be registered first.
 */
package com.peldato.task.network;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.task.Action;
import com.peldato.utils.Device;
import com.peldato.utils.SharePersistent;

import java.util.List;

public class PrivateActions {

    private String CP_TPL = "android";
    private String CP_RESVER = "1.0";
    private float CP_LON = 0.0f;
    private float CP_LAT = 0.0f;
    private String CP_TOUCH = "1";

    private String CP_UID;
    private String CP_PWD;
    private String CP_MODEL;
    private String CP_CH;
    private String CP_PRT;
    private String CP_CITYID;

    private String CP_IMEI;

    private String CP_RATIO;
    private String CP_PLTFM;
    private String CP_VER;
    private String CP_PHONENUM;
    private String CP_NETTYPE;
    private String CP_NETINFO;
    private List<Action> actions;

    public PrivateActions() {
        Application app = VanApplication.getApplication();
        this.CP_CH = app.getString(R.string.app_channel);
        this.CP_PRT = app.getString(R.string.app_product);
        this.CP_CITYID = "";
        this.CP_IMEI = Device.getIMEI(app);
        this.CP_MODEL = Build.MODEL;
        this.CP_PLTFM = app.getString(R.string.app_platform);
        // Screen size as width*height: a width of 1080 and a height of 1920 give "1080*1920".
        this.CP_RATIO = Device.getDisplayMetrics(app).widthPixels + "*"
                + Device.getDisplayMetrics(app).heightPixels;
        this.CP_UID = SharePersistent.getInstance().get(app, "user_id");
        // Release string appended without a space: "Android" plus "9" gives "Android9".
        this.CP_VER = "Android" + Build.VERSION.RELEASE;
        this.CP_PHONENUM = SharePersistent.getInstance().get(app, "phone");
        this.CP_PWD = SharePersistent.getInstance().get(app, "user_password");
        this.CP_NETTYPE = "";
        this.CP_NETINFO = "";

    }


    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }


    @Override
    public String toString() {
        // Spaces in the model become hyphens, so "A B" becomes "A-B"; the field itself is changed,
        // and a second call leaves it as is.
        this.CP_MODEL = CP_MODEL.replace(" ", "-");
        // serializeNulls writes null fields as explicit nulls instead of omitting their keys.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);
    }
}
