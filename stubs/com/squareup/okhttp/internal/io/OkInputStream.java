// Stand-in for the stream type of the maker's OkHttp 2 fork (FileRequest carries one; the served
// OkHttp 2.7.5 has none): a plain InputStream.
package com.squareup.okhttp.internal.io;

import java.io.InputStream;

public abstract class OkInputStream extends InputStream {
}
