// Stand-in for the IM SDK's internal message element base class (com.tencent.imsdk.message), which is not served.
package com.tencent.imsdk.message;

/** One element of a message: text, custom data, image, sound or video. */
public abstract class MessageBaseElement {
}
