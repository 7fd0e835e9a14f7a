package com.brivetec.moon.sdk.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MockManagerTest {

    public static class Owner {
        @MockStringDic(dictionary = "names")
        public String name;
        @MockIntRange(min = 18, max = 20)
        public int age;
    }

    /**
     * The path is read from the working directory, not from assets.
     */
    @MockByFile(filePath = "target/mock-car.json", isAssets = false)
    public static class Car {
        @MockString("京A12345")
        public String plate;
        @MockBoolean(true)
        public boolean electric;
        @MockDoubleRange(min = 1.5, max = 2.0)
        public double displacement;
        @MockDate(86400000L)
        public Date registered;
        @MockList(size = 3)
        public List<Owner> owners;
    }

    /**
     * MoonMock is shared, so the priority thresholds are reset after each test.
     */
    private final MockManager manager = MoonMock.INSTANCE;

    @After
    public void resetThresholds() {
        manager.setMinPriorityThreshold(Integer.MIN_VALUE);
        manager.setMaxPriorityThreshold(Integer.MAX_VALUE);
    }

    @Test
    public void buildsModelsFromTheirMockAnnotations() {
        // Capping the priority at IMOCKER_PRIORITY_FROM_MODEL leaves only the annotations in use.
        manager.setMaxPriorityThreshold(IMockManagerKt.IMOCKER_PRIORITY_FROM_MODEL);
        Car car = manager.mock(null, JvmClassMappingKt.getKotlinClass(Car.class));

        assertEquals("京A12345", car.plate);
        assertTrue(car.electric);
        // The double range excludes its max, while the int range on age includes 20.
        assertTrue(car.displacement >= 1.5 && car.displacement < 2.0);
        // 86400000 ms is one day after the epoch.
        assertEquals(new Date(86400000L), car.registered);
        assertEquals(3, car.owners.size());
        for (Owner owner : car.owners) {
            // Names come from the "names" dictionary; the failure message shows the name drawn.
            assertTrue(owner.name, Arrays.asList("张伟", "王芳", "李娜", "刘洋", "陈静").contains(owner.name));
            assertTrue(owner.age >= 18 && owner.age <= 20);
        }
        assertEquals(2, manager.mockList(null, JvmClassMappingKt.getKotlinClass(Owner.class), 2).size());
    }

    @Test
    public void prefersTheMockFileOverTheAnnotations() throws Exception {
        File file = new File("target/mock-car.json");
        file.getParentFile().mkdirs();
        // The file holds two entries, but a request for 1 returns only the first.
        Files.write(file.toPath(), "[{\"plate\":\"沪B2\"},{\"plate\":\"粤C3\"}]".getBytes(StandardCharsets.UTF_8));
        try {
            List<Car> cars = manager.mockList(null, JvmClassMappingKt.getKotlinClass(Car.class), 1);
            assertEquals(1, cars.size());
            assertEquals("沪B2", cars.get(0).plate);

            // With the cap, the annotations win again over the file.
            manager.setMaxPriorityThreshold(IMockManagerKt.IMOCKER_PRIORITY_FROM_MODEL);
            assertEquals("京A12345", manager.mockList(null, JvmClassMappingKt.getKotlinClass(Car.class), 1).get(0).plate);
        } finally {
            // Deleted so the file cannot feed mocks in other tests.
            file.delete();
        }
    }
}
