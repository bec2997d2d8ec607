/*
 * Activities annotated with AccessLevel are checked once in onCreate: the subclass's userLevel is
 * compared with the required level, and onUserLevelToLow is called when it is lower. Activities
 * without the annotation are not checked.
 */
package com.pelvinia.xyhuser.base;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class CheckUserLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessLevel annotation = this.getClass().getAnnotation(AccessLevel.class);
        if (annotation != null) {
            int accessLevel = annotation.value();
            int userLevel = userLevel();
            // Equal levels pass; required 2 with user level 1 calls onUserLevelToLow(2, 1), and
            // nothing here finishes the activity.
            if (userLevel < accessLevel) {
                onUserLevelToLow(accessLevel, userLevel);
            }
        }
    }

    /**
     * Runtime retention lets getAnnotation see it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface AccessLevel {

        @IntRange(from = 0)
        int value() default 0;

    }

    @IntRange(from = 0)
    public abstract int userLevel();

    public abstract void onUserLevelToLow(@IntRange(from = 0) int requiredLevel, @IntRange(from = 0) int userLevel);

}
