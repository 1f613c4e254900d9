package com.norbelor.sdk.model;

import java.io.Serializable;

/**
 * A chat history entry of a user (User.message_history). The app reads none of its values.
 */
public class MsgHistory implements Serializable {
}
