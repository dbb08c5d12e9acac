/*
 * Declares the file scanner the presenter uses. scanFiles emits files for a list of rules as a
 * Flowable, and queryJunkByPackage returns the rules for a package name.
 */
package so.wisdom.mindclear.presenter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;

import so.wisdom.mindclear.model.ScanRule;

public interface JunkFileScanner {
    Flowable<File> scanFiles(List<ScanRule> rules);
    Single<List<ScanRule>> queryJunkByPackage(final String packageName);
}
