/*
 * Holds the parsed reply of an upload: an int code, which reads 0 when absent, and a nested Data
 * object.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * The reply of the file upload: code 200 on success, and the stored file's address and size.
 */
public class UploadFileResponse {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
