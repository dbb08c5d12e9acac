package so.wisdom.mindclear.data;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.requery.sql.ResultSetIterator;

import java.util.List;

import so.wisdom.mindclear.model.CardItem;
import so.wisdom.mindclear.model.CleanEvent;

/**
 * getAllRecords and queryAll return results directly. The other methods return a Single or a Maybe,
 * so their results arrive only after it is subscribed.
 */
public interface RecordSource {

  List<CleanEvent> getAllRecords();

  Maybe<CleanEvent> findByType(int type);

  Maybe<CleanEvent> findByTypeAndExtra(int type, String extra);

  ResultSetIterator<CleanEvent> queryAll();

  Single<Integer> saveRecord(CleanEvent cleanEvent);

  Single<Integer> updateRecord(CleanEvent cleanEvent);

  Single<List<CardItem>> observeSummaries();
}
