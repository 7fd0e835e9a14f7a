package com.brivetec.moon.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivetec.moon.sdk.db.annotation.Column;
import com.brivetec.moon.sdk.db.annotation.Table;
import com.brivetec.moon.sdk.db.sqlite.OrderBy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonDBTest {

    @Table(name = "car")
    public static class Car {
        @Column(isId = true)
        public long id;
        @Column(name = "plate_no")
        public String plate;
        public int seats;
        public boolean electric;

        public Car() {}

        Car(String plate, int seats, boolean electric) {
            this.plate = plate;
            this.seats = seats;
            this.electric = electric;
        }
    }

    private static final KClass<Car> CAR = JvmClassMappingKt.getKotlinClass(Car.class);

    private static IDB open(String name, List<String> created) {
        IDB.Config config = new IDB.Config();
        config.setDbName(name);
        config.setTableCreateListener((db, tableName) -> created.add(tableName));
        return MoonDB.INSTANCE.getDBInstance(config);
    }

    private static List<String> plates(List<Car> cars) {
        List<String> plates = new ArrayList<>();
        for (Car car : cars) plates.add(car.plate);
        return plates;
    }

    @Test
    public void savesSelectsUpdatesAndDeletesEntities() {
        List<String> created = new ArrayList<>();
        ITable table = open("round_trip.db", created).table();

        Car first = new Car("京A1", 5, false);
        table.save(first);
        table.save(Arrays.asList(new Car("沪B2", 7, true), new Car("粤C3", 2, false), new Car("O'Neil", 7, false)));
        assertEquals(Arrays.asList("car"), created);
        assertEquals(1L, first.id);

        List<Car> big = table.selector(CAR, s -> {
            s.where(w -> {
                w.and("seats", ">", 4);
                return Unit.INSTANCE;
            });
            s.orderBy(new OrderBy("plate_no", true));
            s.setLimit(2);
            return Unit.INSTANCE;
        }).findAll(null);
        // Text sorts by its UTF-8 bytes: 沪 before 京 going down, and both after Latin letters.
        assertEquals(Arrays.asList("沪B2", "京A1"), plates(big));
        assertTrue(big.get(0).electric);

        Car quoted = table.getFirst(CAR, w -> {
            w.and("plate_no", "=", "O'Neil");
            return Unit.INSTANCE;
        });
        assertEquals(7, quoted.seats);

        // A saved entity has its id, so saving it again updates the row instead of adding one.
        first.seats = 4;
        table.save(first);
        assertEquals(4, table.get(1L, CAR).seats);
        assertEquals(4L, table.selector(CAR, null).count(null));

        @SuppressWarnings("unchecked")
        Pair<String, Object>[] values = new Pair[] {new Pair<>("electric", true), new Pair<>("seats", 9)};
        int updated = table.update(CAR, values, w -> {
            w.and("seats", "=", 7);
            return Unit.INSTANCE;
        });
        assertEquals(2, updated);
        assertEquals(9, table.get(CAR, w -> {
            w.and("plate_no", "=", "O'Neil");
            return Unit.INSTANCE;
        }).get(0).seats);

        table.delete(first);
        assertNull(table.get(1L, CAR));
        assertEquals(2, table.delete(CAR, w -> {
            w.and("electric", "=", 1);
            return Unit.INSTANCE;
        }));
        assertEquals(Arrays.asList("粤C3"), plates(table.get(CAR, (Function1<IWhere, Unit>) null)));
    }

    @Test
    public void addsMissingColumnsAndDropsTables() {
        IDB db = open("schema.db", new ArrayList<>());
        // A table made by an earlier version of Car, before it had the electric column.
        db.execute("CREATE TABLE car (id INTEGER PRIMARY KEY AUTOINCREMENT, plate_no TEXT, seats INTEGER)");
        db.addColumn(CAR, "electric");
        db.table().save(new Car("京A1", 5, true));
        assertTrue(db.table().get(1L, CAR).electric);

        db.dropTable(CAR);
        assertNull(db.table().get(1L, CAR));
        assertFalse(db.query("SELECT name FROM sqlite_master WHERE name='car'").moveToFirst());
    }

    @Test
    public void matchesNullAndListedValuesAndCountsNonNullCells() {
        ITable table = open("nulls.db", new ArrayList<>()).table();
        table.save(Arrays.asList(new Car(null, 5, false), new Car("京A1", 5, false), new Car("沪B2", 7, true)));

        List<Car> noPlate = table.get(CAR, w -> {
            w.and("plate_no", "=", null);
            return Unit.INSTANCE;
        });
        assertEquals(1, noPlate.size());
        assertNull(noPlate.get(0).plate);
        assertEquals(Arrays.asList("京A1", "沪B2"), plates(table.get(CAR, w -> {
            w.and("plate_no", "IN", Arrays.asList("京A1", "沪B2"));
            return Unit.INSTANCE;
        })));
        assertEquals(2L, table.selector(CAR, null).count("plate_no"));
    }
}
