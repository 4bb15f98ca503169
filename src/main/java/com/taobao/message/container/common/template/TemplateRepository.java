/*
 * Repository contract that supplies templates as RxJava Observables, looked up either by id and
 * type or from an existing TemplateStuff with a fetch strategy.
 */
package com.taobao.message.container.common.template;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.taobao.message.container.common.BaseRepository;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TemplateRepository extends BaseRepository{
    public Observable<TemplateStuff> getTemplate(@NonNull String id, @NonNull String type);
    public Observable<TemplateStuff> getTemplate(@NonNull TemplateStuff templateStuff, @Strategy int strategy);


    public static final int DEFAULT = 0;
    public static final int REMOTE = 1;
    public static final int LOCAL = -1;

    /**
     * SOURCE retention with IntDef lets lint limit strategy arguments to DEFAULT, REMOTE or LOCAL,
     * with no runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {REMOTE, LOCAL, DEFAULT})
    public @interface Strategy{}

}
