package com.galvonex.im.forward;

import java.io.Serializable;

/** Where messages can be forwarded: a chat group (GroupModel) or a person (Contact). */
public interface ForwardTarget extends Serializable {
}
