// Replacement (stubs/) for TakePhoto's InvokeListener: asked before each call on the TakePhoto proxy.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
