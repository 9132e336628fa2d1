/*
 * Stores workout records in the SQLite table "workout" and builds weekly, daily and total
 * summaries from them. Each method opens its own DatabaseHelper, does one query or write, and
 * closes cursor, database and helper in a finally block, so callers share no connection and need
 * no call order. Errors are caught, mostly reported through EventLogger, and turned into a default
 * result such as false, null, an empty list or an empty summary. The temp4 column holds a
 * workout's state: hideWorkout sets it to 1, and the range and summary queries skip such rows,
 * while queryWorkouts, getLatestRestWorkout, getWorkoutOnDate and isRestDayFinished do not filter
 * on it.
 */
package app.workout3;

import app.data.DataPoint2;
import app.data.DateSummary;
import app.data.Workout;
import analytics.EventLogger;
import app.promo.LevelIds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WorkoutDbUtils {

    /**
     * Writes one Workout, updating its row when it already has a database id and inserting a new
     * row otherwise; the Workout object itself is not given the new id.
     */
    public static boolean saveWorkout(Context context, Workout workout) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        // Stays -1 if an exception is thrown before a write finishes, which makes the method
        // return false.
        long id = -1;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("date", workout.getDate());
            values.put("exerciseTime", workout.getExerciseTime());
            values.put("restTime", workout.getRestTime());
            values.put("category", workout.getCategory());
            values.put("level", workout.getLevel());
            values.put("day", workout.getDay());
            values.put("endTime", workout.getEndTime());
            values.put("currExercise", workout.getCurrentExercise());
            values.put("totalExercise", workout.getTotalExercise());
            values.put("totalExerciseCount", workout.getTotalExerciseCount());
            values.put("calories", workout.getCalories());
            values.put("progress", workout.getIntensity());
            // The workout state goes into temp4; a value of 1 is what the filtered queries below
            // treat as hidden.
            values.put("temp4", workout.getState());
            // An id of -1 marks a workout that has never been stored, so any other id is treated
            // as an existing row key.
            if (workout.getId() != -1) {
                //已经添加到数据库，做更新。
               id = db.update("workout", values, "_id=" + workout.getId(), null);
            } else {
                // insert returns the new row id, or -1 when the row could not be added.
                id = db.insert("workout", null, values);
            }
        } catch (Exception ex) {
            // The exception is logged and swallowed, so callers learn of a failure only through
            // the false result.
            EventLogger.logException(context, "DataBaseUtils-1", ex, false);
            ex.printStackTrace();
        } finally {
            // The database is closed before the helper that opened it; both checks cover a failure
            // inside the helper constructor or getWritableDatabase.
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // For an update, id holds the count of changed rows, so the result is false only when
        // insert reports -1 or an exception left id at -1.
        return id != -1;
    }

    /**
     * Marks a stored workout as hidden by setting temp4 to 1; the row stays in the table, and only
     * the queries that filter temp4 stop returning it.
     */
    public static void hideWorkout(Context context, Workout workout) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("temp4", 1);
            // The row is matched by _id alone; nothing checks how many rows were changed.
            db.update("workout", values, "_id=" + workout.getId(), null);
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-1", ex, false);
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Groups visible workouts of supported levels into week summaries, newest first; periodType 1
     * starts weeks on Monday, 2 on Saturday, and any other value on Sunday.
     */
    public static List<DateSummary> getPeriodStats(Context context, int periodType) {
        // 按周分组统计训练数据
        List<DateSummary> summaries = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Rows with temp4 = 1 are left out, and endTime descending puts the latest workouts
            // first, which is the order of the returned summaries.
            cursor = db.query("workout", null, "temp4 is null or temp4 !=1", null, null, null, "endTime desc");
            if (cursor != null) {
                DateSummary dateSummary = null;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    long exerciseTime = cursor.getLong(cursor.getColumnIndex("exerciseTime"));
                    long restTime = cursor.getLong(cursor.getColumnIndex("restTime"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("date"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    int category = cursor.getInt(cursor.getColumnIndex("category"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    int day = cursor.getInt(cursor.getColumnIndex("day"));
                    int currExercise = cursor.getInt(cursor.getColumnIndex("currExercise"));
                    int totalExercise = cursor.getInt(cursor.getColumnIndex("totalExercise"));
                    int totalExerciseCount = cursor.getInt(cursor.getColumnIndex("totalExerciseCount"));
                    double calories = cursor.getDouble(cursor.getColumnIndex("calories"));
                    double progress = cursor.getDouble(cursor.getColumnIndex("progress"));
                    // 只统计LevelIds.supportedLevels中的等级
                    if (!Arrays.asList(LevelIds.supportedLevels).contains(level)) {
                        // Rows whose level is not in LevelIds.supportedLevels are skipped before
                        // any week is computed, so they never create a summary.
                        continue;
                    }
                    // Unlike queryWorkouts, the state column is not copied into this Workout.
                    Workout workout = new Workout(id, uid, startTime, endTime, exerciseTime, restTime, category, level, day, currExercise, totalExercise, totalExerciseCount, calories, progress);
                    // Calendar uses DAY_OF_WEEK values Sunday = 1 through Saturday = 7. The week
                    // runs from the start of its first day to the end of its last day.
                    Calendar calendar = Calendar.getInstance();
                    // The week is derived from the start of the day the workout began (its date
                    // column), not from its end time.
                    calendar.setTimeInMillis(app.promo.DateUtils.getDayStart(startTime));
                    long firstDay;
                    long lastDay;
                    // Each branch leaves firstDay at the first day of the week and the calendar on
                    // the week's last day.
                    if (periodType == 1) {
                        // 以周为单位（周一为第一天），获取该周的第一天和最后一天的timeMillis
                        int week = calendar.get(Calendar.DAY_OF_WEEK);
                        // Only Sunday (1) is below Monday (2); moving back 7 - 1 = 6 days reaches
                        // the Monday before, so Sunday closes the Monday-based week.
                        if (week < Calendar.MONDAY) {
                            // 存放到上一周中
                            calendar.add(Calendar.DAY_OF_MONTH, -(7 - week));
                            firstDay = calendar.getTimeInMillis();
                            // From Monday (2) this adds 7 - 2 + 1 = 6 days, landing on Sunday.
                            calendar.add(Calendar.DAY_OF_MONTH, 7 - calendar.get(Calendar.DAY_OF_WEEK) + 1);
                        } else {
                            // 本周
                            calendar.add(Calendar.DAY_OF_MONTH, 2 - week);
                            // Adding 2 - week moves back to Monday; for Wednesday (4) that is -2
                            // days.
                            firstDay = calendar.getTimeInMillis();
                            // Same step as in the Sunday case: Monday plus 6 days is the following
                            // Sunday.
                            calendar.add(Calendar.DAY_OF_MONTH, 7 - calendar.get(Calendar.DAY_OF_WEEK) + 1);
                        }
                    } else if (periodType == 2) {
                        // 以周为单位（周六为第一天）
                        int week = calendar.get(Calendar.DAY_OF_WEEK);
                        // Saturday is mapped to 0 so that stepping back by week days lands on
                        // Saturday for every day: Saturday stays, Sunday (1) goes back 1, Friday
                        // (6) goes back 6.
                        if (week == 7) {
                            week = 0;
                        }
                        calendar.add(Calendar.DATE, -(week));

                        firstDay = calendar.getTimeInMillis();
                        // Six days after Saturday is the Friday that ends the week.
                        calendar.add(Calendar.DATE, 6);
                    } else {
                        // 以周为单位（周日为第一天）
                        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK));
                        // Stepping back DAY_OF_WEEK - 1 days reaches Sunday; Thursday (5) moves
                        // back 4.
                        firstDay = calendar.getTimeInMillis();
                        // From Sunday (1) this adds 6 days, landing on Saturday.
                        calendar.add(Calendar.DATE, 7 - calendar.get(Calendar.DAY_OF_WEEK));
                    }
                    // One day past the last day, minus one millisecond, gives the last millisecond
                    // of that day, so lastDay is inclusive; a Monday-based week ends just before
                    // the next Monday starts.
                    calendar.add(Calendar.DATE, 1);
                    lastDay = calendar.getTimeInMillis() - 1;

                    // A summary is reused only while consecutive rows fall inside it; a row
                    // outside the current summary starts a new one, so a week whose rows are not
                    // contiguous in endTime order would get a second summary.
                    if (dateSummary == null || !dateSummary.containsTime(startTime)) {
                        dateSummary = new DateSummary(context, firstDay, lastDay);
                        //用sql统计该时间段的次数、时长和卡路里
                        DateSummary tempDataSummary = WorkoutDbUtils.getPeriodSummary(context, firstDay, lastDay);
                        // Totals come from a separate SQL query over endTime within the week and
                        // over every level, so they can count workouts that addWorkout never
                        // receives here, such as unsupported levels.
                        if (tempDataSummary != null) {
                            dateSummary.setDuration(tempDataSummary.getDuration());
                            dateSummary.setCount(tempDataSummary.getCount());
                            dateSummary.setCalories(tempDataSummary.getCalories());
                        }
                        summaries.add(dateSummary);
                    }
                    // Every kept row is added to the summary that was current or just created, so
                    // each summary holds its workouts in endTime-descending order.
                    dateSummary.addWorkout(workout);
                }

            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-3", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return summaries;
    }

    /**
     * 查询出两个日期之间的所有训练
     */
    public static List<Workout> getWorkoutsBetween(Context context, long date1, long date2) {
        List<Workout> listWorkouts = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Both bounds are inclusive and apply to the start time in the date column; hidden
            // rows are excluded but every level is returned, newest endTime first.
            cursor = db.query("workout", null, "date >= " + date1
                    + " and date <= " + date2
                    + " and (temp4 is null or temp4 !=1 )", null, null, null, "endTime desc ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    long exerciseTime = cursor.getLong(cursor.getColumnIndex("exerciseTime"));
                    long restTime = cursor.getLong(cursor.getColumnIndex("restTime"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("date"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    int category = cursor.getInt(cursor.getColumnIndex("category"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    int day = cursor.getInt(cursor.getColumnIndex("day"));
                    int currExercise = cursor.getInt(cursor.getColumnIndex("currExercise"));
                    int totalExercise = cursor.getInt(cursor.getColumnIndex("totalExercise"));
                    int totalExerciseCount = cursor.getInt(cursor.getColumnIndex("totalExerciseCount"));
                    double calories = cursor.getDouble(cursor.getColumnIndex("calories"));
                    double progress = cursor.getDouble(cursor.getColumnIndex("progress"));
                    Workout workout = new Workout(id, uid, startTime, endTime, exerciseTime, restTime, category, level, day, currExercise, totalExercise, totalExerciseCount, calories, progress);
                    listWorkouts.add(workout);
                }
            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-4", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return listWorkouts;
    }

    public static List<Workout> getWorkouts(Context context, boolean ascending) {
        // Sorts by endTime and, like queryWorkouts, includes hidden rows.
        return queryWorkouts(context, ascending, false);
    }

    public static List<Workout> queryWorkouts(Context context, boolean ascending, boolean sortById) {
        List<Workout> listWorkouts = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // sortById picks _id as the sort key, otherwise endTime; ascending picks the direction
            // for either key.
            String orderBy = null;
            if (sortById) {
                if (ascending) {
                    orderBy = "_id asc";
                } else {
                    orderBy = "_id desc";
                }
            } else {
                if (ascending) {
                    orderBy = "endTime asc";
                } else {
                    orderBy = "endTime desc";
                }
            }
            // No selection, so hidden workouts and every level are returned.
            cursor = db.query("workout", null, null, null, null, null, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    long exerciseTime = cursor.getLong(cursor.getColumnIndex("exerciseTime"));
                    long restTime = cursor.getLong(cursor.getColumnIndex("restTime"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("date"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    int category = cursor.getInt(cursor.getColumnIndex("category"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    int day = cursor.getInt(cursor.getColumnIndex("day"));
                    int currExercise = cursor.getInt(cursor.getColumnIndex("currExercise"));
                    int totalExercise = cursor.getInt(cursor.getColumnIndex("totalExercise"));
                    int totalExerciseCount = cursor.getInt(cursor.getColumnIndex("totalExerciseCount"));
                    double calories = cursor.getDouble(cursor.getColumnIndex("calories"));
                    double progress = cursor.getDouble(cursor.getColumnIndex("progress"));
                    // Defaults to 0 when reading temp4 throws; that failure is printed but does
                    // not stop the loop.
                    int state = 0;
                    try {
                        state = cursor.getInt(cursor.getColumnIndex("temp4"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Workout workout = new Workout(id, uid, startTime, endTime, exerciseTime, restTime, category, level, day, currExercise, totalExercise, totalExerciseCount, calories, progress);
                    // This is the only list query here that copies temp4 into the Workout, so
                    // callers can tell hidden rows apart.
                    workout.setState(state);
                    listWorkouts.add(workout);
                }
            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-3", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return listWorkouts;
    }

    /**
     * 获取最近一条完成的训练数据
     */
    public static Workout getLatestRestWorkout(Context context) {
        Workout workout = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Only rows whose level is one of the listed values are considered, newest endTime
            // first, and hidden rows are not filtered out.
            cursor = db.query("workout", null, "level in (3,9,8,4,5,11,12)", null, null, null, "endTime desc");
            // getColumnCount counts columns, not rows; the first row is read after a single
            // moveToNext.
            if (cursor != null && cursor.getColumnCount() != 0) {
                // If reading this row throws, the exception is logged and null is returned.
                cursor.moveToNext();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                long startTime = cursor.getLong(cursor.getColumnIndex("date"));
                long exerciseTime = cursor.getLong(cursor.getColumnIndex("exerciseTime"));
                long restTime = cursor.getLong(cursor.getColumnIndex("restTime"));
                long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                int level = cursor.getInt(cursor.getColumnIndex("level"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int currExercise = cursor.getInt(cursor.getColumnIndex("currExercise"));
                int totalExercise = cursor.getInt(cursor.getColumnIndex("totalExercise"));
                int totalExerciseCount = cursor.getInt(cursor.getColumnIndex("totalExerciseCount"));
                double calories = cursor.getDouble(cursor.getColumnIndex("calories"));
                double progress = cursor.getDouble(cursor.getColumnIndex("progress"));
                workout = new Workout(id, uid, startTime, endTime, exerciseTime, restTime, category, level, day, currExercise, totalExercise, totalExerciseCount, calories, progress);
            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-2", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return workout;
    }

    public static Workout getLatestRecord(Context context) {
        // Sorting by _id descending makes the first element the row with the highest _id, hidden
        // or not.
        List<Workout> list = queryWorkouts(context, false, true);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        // An empty table gives a fresh default Workout rather than null, so callers need no null
        // check but must recognise the default values.
        return new Workout();
    }

    /**
     * @return 总训练次数、总训练时间和总卡路里
     */
    public static DataPoint2 getTotalSummary(Context context) {
        DataPoint2 data = new DataPoint2();
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // One aggregate query over visible workouts with level from 0 to 14 inclusive returns
            // the count and the sums of exercise time, rest time and calories.
            String sql = "select count(*) as count,sum(exerciseTime) as during,sum(calories) as calories,sum(restTime) as rest from workout where level between 0 and 14 and (temp4 is null or temp4 !=1 )";
            cursor = db.rawQuery(sql, null);
            // The early return still runs the finally block, so the cursor and database are
            // closed.
            if (cursor.getCount() == 0) {
                return data;
            }
            cursor.moveToFirst();
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            int during = cursor.getInt(cursor.getColumnIndex("during"));
            int rest = cursor.getInt(cursor.getColumnIndex("rest"));
            double calo = cursor.getDouble(cursor.getColumnIndex("calories"));
            data.count = count;
            // Total time is exercise plus rest; 1200 of exercise and 300 of rest give 1500.
            data.time = during + rest;
            data.value = calo;

        } catch (Exception ex) {

            // Unlike the other methods, failures here are only printed, not sent to EventLogger,
            // and the empty DataPoint2 is returned.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return data;
    }

    /**
     * @param date1   The start of date
     * @param date2   The end of date
     * @return 训练次数、训练时间和卡路里
     */
    public static DateSummary getPeriodSummary(Context context, long date1, long date2) {
        // A default DateSummary is returned when the query fails, so callers such as
        // getPeriodStats always get an object.
        DateSummary summary = new DateSummary();
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.query("workout", null, null, null, null, null, "endTime desc");
            cursor.close();
            // Both bounds are inclusive and test endTime, not the date column; hidden rows are
            // excluded and all levels count.
            String sql = "select count(*) as c,sum(exerciseTime) as d,sum(restTime) as r ,sum(calories) as cal from workout as total where endTime >= " + date1 + " and endTime <= " + date2 + " and (temp4 is null or temp4 !=1 )";
            cursor = db.rawQuery(sql, null);
            // The row count of the cursor is stored first and replaced below by the real count(*)
            // value once the row is read.
            summary.setCount(cursor.getCount());
            if (cursor.getCount() == 0) {
                return summary;
            }
            cursor.moveToFirst();
            int count = cursor.getInt(cursor.getColumnIndex("c"));
            int during = cursor.getInt(cursor.getColumnIndex("d"));
            int rest = cursor.getInt(cursor.getColumnIndex("r"));
            double calo = cursor.getDouble(cursor.getColumnIndex("cal"));
            summary.setCount(count);
            // Duration is exercise time plus rest time, as in getTotalSummary.
            summary.setDuration(during + rest);
            summary.setCalories(calo);
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-3", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return summary;
    }

    public static HashMap<String, ArrayList<Workout>> getWorkoutsByDay(Context context, long start, long end) {
        // The range tests each workout's start time, but the grouping key below uses its end time,
        // so a workout ending on a later day is filed under that later day.
        List<Workout> workouts = getWorkoutsBetween(context, start, end);
        HashMap<String, ArrayList<Workout>> maps = new HashMap<>();
        for (Workout workout : workouts) {
            // 只统计LevelIds.supportedLevels中的等级
            if (Arrays.asList(LevelIds.supportedLevels).contains(workout.getLevel())) {
                // Workouts of the same calendar day in the device's default time zone share one
                // key.
                String key = formatDate(workout.getEndTime());
                ArrayList<Workout> workoutList = maps.get(key);
                // The first workout of a day creates its list; later ones append, keeping the
                // endTime-descending order of getWorkoutsBetween.
                if (workoutList == null) {
                    workoutList = new ArrayList<>();
                }
                workoutList.add(workout);
                // Putting the list back again is harmless for an existing key and required for a
                // new one.
                maps.put(key, workoutList);
            }
        }
        return maps;
    }

    public static String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a time on the 5th of March in year Y gives the key
        // "Y-2-5"; parts are not zero-padded.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Keys are meant only for matching within this class's maps, not for display or sorting,
        // since "Y-10-1" sorts before "Y-2-1" as text.
        return year + "-" + month + "-" + day;
    }

    public static Workout getWorkoutOnDate(Context context, long date) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        Workout workout = null;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Matches the start time exactly to the millisecond and ignores temp4 and level.
            cursor = db.query("workout", null, "date = " + date,
                    null, null, null, null);
            if (cursor != null) {
                // If several rows share this start time, each replaces the previous one, so the
                // last row read is returned; with no match the result stays null.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    long exerciseTime = cursor.getLong(cursor.getColumnIndex("exerciseTime"));
                    long restTime = cursor.getLong(cursor.getColumnIndex("restTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    int category = cursor.getInt(cursor.getColumnIndex("category"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    int day = cursor.getInt(cursor.getColumnIndex("day"));
                    int currExercise = cursor.getInt(cursor.getColumnIndex("currExercise"));
                    int totalExercise = cursor.getInt(cursor.getColumnIndex("totalExercise"));
                    int totalExerciseCount = cursor.getInt(cursor.getColumnIndex("totalExerciseCount"));
                    double calories = cursor.getDouble(cursor.getColumnIndex("calories"));
                    double progress = cursor.getDouble(cursor.getColumnIndex("progress"));
                    // The passed date is used as the start time because it equals the stored value
                    // for any matched row.
                    workout = new Workout(id, uid, date, endTime, exerciseTime, restTime, category, level, day, currExercise, totalExercise, totalExerciseCount, calories, progress);
                }
            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-2", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return workout;
    }

    public static boolean isRestDayFinished(Context context, int level, int day) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        boolean restFinished = false;
        try {
            dbHelper = new com.cylalor.thirtydaylib.data.DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Counts rows with the given level and day regardless of temp4, so a hidden workout
            // still counts as finished.
            String sql = "select count(*) as c from workout where level = " + level + " and day = " + day;
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getInt(cursor.getColumnIndex("c"));
                // count(*) always yields one row, so the result is true exactly when at least one
                // matching workout exists; a failed query leaves it false.
                restFinished = count > 0;
            }
        } catch (Exception ex) {
            EventLogger.logException(context, "DataBaseUtils-3", ex, false);
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return restFinished;
    }

}
