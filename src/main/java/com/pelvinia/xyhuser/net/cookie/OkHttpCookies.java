/*
 * Carries an okhttp3.Cookie through Java serialisation. writeObject writes its attributes one by
 * one, and readObject rebuilds a new Cookie from them. getCookies returns the rebuilt cookie when
 * there is one, otherwise the original. After deserialisation only the rebuilt cookie is set.
 */
package com.pelvinia.xyhuser.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {
    /**
     * Transient because okhttp3.Cookie is not Serializable; it is set only by the constructor.
     */
    private final transient Cookie cookies;
    /**
     * Filled only by readObject.
     */
    private transient Cookie clientCookies;

    /**
     * 提供构造函数，参数是okhttp3.Cookie对象
     */
    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * 获取cookies，当clientCookies不为null时返回clientCookies
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * 用于将Cookies进行序列化
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // This field order is the stream format; readObject must read the same values in the same
        // order.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * 用于将Cookies进行反序列化
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // Read only to keep the stream aligned. Cookie.Builder has no persistent setter, and
        // calling expiresAt marks the rebuilt cookie persistent.
        in.readBoolean(); // persistent, not used when rebuilding

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // hostOnly chooses hostOnlyDomain, so the rebuilt cookie matches only that exact host
        // rather than its subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // secure() and httpOnly() take no argument, so they are applied only when the saved flag
        // is true.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }

}
