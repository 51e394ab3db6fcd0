/*
 * Pairs each of the app's services with a numeric id and a label; X5CorePreLoadService passes its
 * id to startForeground as the notification id, which must be nonzero.
 */
package com.telvoto.ccmtv.teachingaids.service.tbs.enums;

public enum ServiceIdEnum {

    DOWNLOAD_ARIMG_SERVICE(120, "DownloadARImgService"),
    FLOAT_VIEW_SERVICE(121, "FloatViewService"),
    STEP_SERVICE(122, "StepService"),
    DOWNLOAD_SERVICE(123, "DownloadService"),
    DOWNLOAD_ADAPTER_SERVICE(124, "MyDownloadAdapter"),
    X5COREPRELOADSERVICE(125, "X5COREPRELOADSERVICE");

    public int id;
    public String desc;

    ServiceIdEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }


}
