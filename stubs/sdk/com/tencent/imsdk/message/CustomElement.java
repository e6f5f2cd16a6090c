// Stand-in for the IM SDK's internal custom-data element (com.tencent.imsdk.message), which is not served.
package com.tencent.imsdk.message;

/** App-defined bytes (the app sends JSON) with a short description used as the preview text. */
public class CustomElement extends MessageBaseElement {
    private final byte[] data;
    private final String description;

    public CustomElement(byte[] data, String description) {
        this.data = data;
        this.description = description;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}
