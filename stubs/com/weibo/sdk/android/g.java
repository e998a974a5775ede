// Stand-in for the Weibo SDK's authorisation listener (com.weibo.sdk.android.g): done, cancelled, dialog error, service error.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface g {

	void a(Bundle values);

	void a();

	void a(k e);

	void a(l e);
}
