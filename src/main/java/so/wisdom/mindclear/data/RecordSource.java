package so.wisdom.mindclear.data;

import io.reactivex.Single;
import io.requery.sql.am;

import java.util.List;

import so.wisdom.mindclear.model.CardItem;
import so.wisdom.mindclear.model.CleanEvent;

/**
 * getAllRecords and queryAll return results directly. The other methods return a Single, so their
 * results arrive only after it is subscribed.
 */
public interface RecordSource {

  List<CleanEvent> getAllRecords();

  Single<CleanEvent> findById(int eventId);

  Single<CleanEvent> findByIdAndName(int eventId, String name);

  am<CleanEvent> queryAll();

  Single<Integer> saveRecord(CleanEvent cleanEvent);

  Single<Integer> updateRecord(CleanEvent cleanEvent);

  Single<List<CardItem>> observeSummaries();
}
