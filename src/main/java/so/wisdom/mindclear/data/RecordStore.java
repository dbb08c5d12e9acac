/*
 * Persists CleanEvent rows through a requery EntityDataStore held in a process-wide singleton. It
 * exposes them as a plain list, a result iterator, or RxJava Single and Maybe values. Each
 * reactive method wraps its query in a Callable, runs it on the io scheduler and delivers the
 * result on the Android main thread, so nothing touches the database until subscription.
 * setEntityStore must supply the store before any query. updateRecord also writes the enabled flag
 * and size threshold of the WeChatCleaner singleton.
 */
package so.wisdom.mindclear.data;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.requery.android.sqlite.DatabaseSource;
import io.requery.sql.Configuration;
import io.requery.sql.ConfigurationBuilder;
import io.requery.sql.EntityDataStore;
import io.requery.sql.ResultSetIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.model.AppModels;
import so.wisdom.mindclear.model.CardItem;
import so.wisdom.mindclear.model.CleanEvent;

public class RecordStore implements RecordSource {

  /**
   * Null until setEntityStore runs; every query below reads it directly.
   */
  private EntityDataStore<Object> entityStore;

  private static final class InstanceHolder {
    private static final RecordStore instance = new RecordStore();
  }

  private RecordStore() {
  }

  public static RecordStore getInstance() {
    return InstanceHolder.instance;
  }

  public void setEntityStore(EntityDataStore<Object> entityStore) {
    this.entityStore = entityStore;
  }

  /**
   * Returns the store already set, if any. Otherwise it builds a new one over a SQLite database
   * named mindclear at schema version 1 but does not assign it to entityStore, so queries see it
   * only after it is passed to setEntityStore.
   */
  public EntityDataStore<Object> createEntityStore(Context context) {
    if (entityStore != null) {
      return entityStore;
    }
    DatabaseSource source = new DatabaseSource(context, AppModels.DEFAULT_MODEL,
        "mindclear", 1) {
      @Override
      protected void onConfigure(ConfigurationBuilder configuration) {
        super.onConfigure(configuration);
        // Makes requery quote column names in the SQL it generates, on top of the default
        // configuration.
        configuration.setQuoteColumnNames(true);
      }
    };
    source.setLoggingEnabled(CleanLog.isDebug());
    Configuration configuration = source.getConfiguration();
    return new EntityDataStore<>(configuration);
  }


  @Override
  public List<CleanEvent> getAllRecords() {
    return entityStore.select(CleanEvent.class).get().toList();
  }

  @Override
  public Single<List<CardItem>> observeSummaries() {
    // The callable runs on the io scheduler and its result is delivered on the Android main
    // thread; the other reactive methods follow the same pattern.
    return Single.fromCallable(new Callable<List<CardItem>>() {
      /**
       * 组装首页顶部功能卡片
       */
      public List<CardItem> loadCards() {
        List<CleanEvent> cleanEvents = getAllRecords();
        List<CardItem> cards = new ArrayList<>();
        Set<Integer> filter = new HashSet<>();
        for (CleanEvent cleanEvent : cleanEvents) {
          // Only events of type 11 pass, and the filter set lets just the first of them through,
          // so the list holds at most one card: events of types 11, 3, 11 give one card built from
          // the first.
          if (cleanEvent.getType() == 11
              && !filter.contains(cleanEvent.getType())) {
            cards.add(new CardItem.CardFactory(cleanEvent).getCard());
            filter.add(cleanEvent.getType());
          }
        }
        Collections.sort(cards);
        return cards;
      }

      @Override
      public List<CardItem> call() throws Exception {
        return loadCards();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * A missing row completes the Maybe empty, since a Single cannot carry null.
   */
  @Override
  public Maybe<CleanEvent> findByType(int type) {
    return Maybe.fromCallable(new Callable<CleanEvent>() {
      /**
       * 查询事件
       */
      public CleanEvent queryEvent() {
        return entityStore.select(CleanEvent.class).where(CleanEvent.TYPE.eq(type))
            .get().firstOrNull();
      }

      @Override
      public CleanEvent call() throws Exception {
        return queryEvent();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Maybe<CleanEvent> findByTypeAndExtra(int type, String extra) {
    return Maybe.fromCallable(new Callable<CleanEvent>() {
      public CleanEvent queryEvent() {
        return entityStore.select(CleanEvent.class)
            .where(CleanEvent.TYPE.eq(type)).and(CleanEvent.EXTRA.eq(extra))
            .get().firstOrNull();
      }

      @Override
      public CleanEvent call() throws Exception {
        return queryEvent();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public ResultSetIterator<CleanEvent> queryAll() {
    // Unlike getAllRecords, this returns the live result iterator instead of a copied list; the
    // cast relies on the iterator being a ResultSetIterator.
    return (ResultSetIterator<CleanEvent>) entityStore.select(CleanEvent.class).get().iterator();
  }

  @Override
  public Single<Integer> saveRecord(CleanEvent cleanEvent) {
    return Single.fromCallable(new Callable<Integer>() {
      /**
       * 保存事件
       */
      public Integer saveEvent() {
        // Deletes every row of this event's type before inserting, so saving through here leaves
        // one row per type; the Integer returned is the inserted row's id.
        entityStore.delete(CleanEvent.class).where(CleanEvent.TYPE.eq(cleanEvent.getType())).get()
            .value();
        return entityStore.insert(cleanEvent).getId();
      }

      @Override
      public Integer call() throws Exception {
        return saveEvent();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Single<Integer> updateRecord(CleanEvent cleanEvent) {
    return Single.fromCallable(new Callable<Integer>() {
      /**
       * 保存事件
       */
      public Integer updateEvent() {
        // Deletes only rows matching both type and extra, so rows of the same type with another
        // extra survive, unlike in saveRecord.
        entityStore.delete(CleanEvent.class).where(CleanEvent.TYPE.eq(cleanEvent.getType())
            .and(CleanEvent.EXTRA.eq(cleanEvent.getExtra()))).get().value();
        // Type 11 events also reconfigure the cleaner: a total length of 2048 sets sizeThreshold
        // to 2048 and enabled to true, while 0 or less resets them to 0 and false.
        if (cleanEvent.getType() == 11) {
          // 用户设置有效时寻找有效的微信垃圾，否则不做查询
          if (cleanEvent.getTotalLength() > 0) {
            WeChatCleaner.getInstance().sizeThreshold = cleanEvent.getTotalLength();
            WeChatCleaner.getInstance().enabled = true;
          } else {
            WeChatCleaner.getInstance().sizeThreshold = 0;
            WeChatCleaner.getInstance().enabled = false;
          }
        }
        return entityStore.insert(cleanEvent).getId();
      }

      @Override
      public Integer call() throws Exception {
        return updateEvent();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }
}
