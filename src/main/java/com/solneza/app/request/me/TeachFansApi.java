/*
 * Adds a teach_id field to the parent's fields and targets teach/teach_fans, with accessors
 * written by hand because this class has no @Data.
 */
package com.solneza.app.request.me;

public class TeachFansApi extends InfoUserBaseFansAttentionApi {

    private Integer teach_id;

    public Integer getTeach_id() {
        return teach_id;
    }

    public void setTeach_id(Integer teach_id) {
        this.teach_id = teach_id;
    }

    @Override
    public String getApi() {
        return "teach/teach_fans";
    }
}
