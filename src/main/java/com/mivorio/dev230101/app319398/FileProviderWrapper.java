/*
 * Extends the support FileProvider with nothing added or overridden.
 */
package com.mivorio.dev230101.app319398;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
