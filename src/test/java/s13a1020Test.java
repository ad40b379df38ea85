/*
 * Drives the stamp program the way a user would: open() builds a fresh Stage through its start(),
 * then each test fires buttons, menu items or synthetic mouse events and checks canvas snapshots
 * pixel by pixel. Checks run on the JavaFX application thread through fx(), which hands any
 * assertion failure back to the JUnit thread. The toolkit is started once before any test. The
 * quit test runs main() in a child JVM, because quitting would stop the test JVM.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

//プログラムを自分で起動するときと同じようにstart()で組み立て、ボタンやメニューを押してキャンバスを調べるテスト
class s13a1020Test {

  static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
  static final String[] STAMPS = {"cat", "dog", "pig", "kangaroo", "cat"};

  @BeforeAll
  static void startFx() {
    // Platform.startup may be called only once per JVM, so a BeforeAll hook shared by all tests
    // calls it.
    Platform.startup(() -> {});
  }

  @Test
  void startShowsTitleAndBlankCanvas() throws Throwable {
    fx(() -> {
      Stage stage = open();
      assertEquals("スタンプソフト", stage.getTitle());
      assertBlank(shot(canvas(stage)));
      return null;
    });
  }

  @Test
  void clickDrawsChosenStampCentredOnIt() throws Throwable {
    fx(() -> {
      Stage stage = open();
      Canvas cv = canvas(stage);
      //最初はねこ、次にいぬ、ぶた、カンガルー、またねこを選んでそれぞれ別の点をクリック
      for (int i = 0; i < STAMPS.length; i++) {
        // No button is fired before the first click, so that click uses whatever stamp is selected
        // when the program starts.
        if (i > 0) ((Button) stage.getScene().lookup("#" + STAMPS[i])).fire();
        // The points form a grid with columns 170 apart and rows 200 apart; for example, i=4 gives
        // (80+170*1, 100+200*1) = (250, 300).
        mouse(cv, MouseEvent.MOUSE_CLICKED, 80 + 170 * (i % 3), 100 + 200 * (i / 3));
      }
      //クリック以外のマウスイベントでは何も描かれない
      mouse(cv, MouseEvent.MOUSE_PRESSED, 420, 300);
      mouse(cv, MouseEvent.MOUSE_MOVED, 420, 300);
      Image shot = shot(cv);
      for (int i = 0; i < STAMPS.length; i++) {
        assertStamp(shot, STAMPS[i], 80 + 170 * (i % 3), 100 + 200 * (i / 3));
      }
      // Only the one pixel under the pressed and moved events is checked, and it must still be
      // white.
      assertEquals(WHITE, shot.getPixelReader().getArgb(420, 300));
      return null;
    });
  }

  @Test
  void clearLeavesBlankCanvas() throws Throwable {
    fx(() -> {
      Stage stage = open();
      Canvas cv = canvas(stage);
      mouse(cv, MouseEvent.MOUSE_CLICKED, 250, 250);
      mouse(cv, MouseEvent.MOUSE_CLICKED, 30, 470);
      ((Button) stage.getScene().lookup("#clear")).fire();
      assertBlank(shot(cv));
      return null;
    });
  }

  @Test
  void saveWritesCanvasAsDrawn() throws Throwable {
    // The saved file is looked for under this relative name in the working directory. Deleting it
    // first keeps a file left from an earlier run from passing the isFile check.
    File saved = new File("スタンプアプリ.png");
    saved.delete();
    fx(() -> {
      Stage stage = open();
      Canvas cv = canvas(stage);
      mouse(cv, MouseEvent.MOUSE_CLICKED, 150, 200);
      menuItem(stage, "save").fire();
      assertTrue(saved.isFile(), "保存されなかった");
      assertStamp(new Image(saved.toURI().toString()), "cat", 150, 200);
      return null;
    });
    saved.delete();
  }

  @Test
  void quitEndsProgramWithStatusZero() throws Exception {
    //終了はSystem.exitを呼ぶので、別のJVMでmain()を動かして終了コードを見る
    Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "s13a1020Test").inheritIO().start();
    // A false result means the child is still running, so the test fails here instead of calling
    // exitValue, which would throw.
    assertTrue(child.waitFor(60, TimeUnit.SECONDS), "終了しなかった");
    assertEquals(0, child.exitValue());
  }

  //子JVM: プログラムを起動して「終了」を押す
  public static void main(String[] args) {
    Platform.startup(() -> {
      try {
        // This runs on the FX thread, and checked exceptions from start() are wrapped because a
        // Runnable cannot throw them.
        menuItem(open(), "exit").fire();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  //JavaFXのスレッドで実行して結果を待つ
  static <T> T fx(Callable<T> task) throws Throwable {
    FutureTask<T> future = new FutureTask<>(task);
    Platform.runLater(future);
    try {
      // The timeout keeps a stuck FX thread from blocking the run. The cause is unwrapped so JUnit
      // reports the original AssertionError.
      return future.get(30, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      throw e.getCause();
    }
  }

  static Stage open() throws Exception {
    Stage stage = new Stage();
    new s13a1020().start(stage);
    return stage;
  }

  static Canvas canvas(Stage stage) {
    // A type selector returns the first Canvas in the scene graph.
    return (Canvas) stage.getScene().lookup("Canvas");
  }

  static MenuItem menuItem(Stage stage, String id) {
    MenuBar mb = (MenuBar) stage.getScene().lookup("MenuBar");
    // Only the first menu is searched, and get(0) throws IndexOutOfBoundsException when no item
    // has the id.
    return mb.getMenus().get(0).getItems().filtered(mi -> id.equals(mi.getId())).get(0);
  }

  //キャンバスに塗られたものだけを写す(背景は透明)
  static Image shot(Canvas cv) {
    SnapshotParameters sp = new SnapshotParameters();
    sp.setFill(Color.TRANSPARENT);
    return cv.snapshot(sp, null);
  }

  //キャンバス上の点(x, y)へのマウスイベント(座標はシーン座標から計算し直される)
  static void mouse(Canvas cv, EventType<MouseEvent> type, double x, double y) {
    Point2D p = cv.localToScene(x, y);
    // The fifth flag is primaryButtonDown, so the event looks like a left click with a click count
    // of 1.
    Event.fireEvent(cv, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, false, null));
  }

  //スタンプの画像がそのまま(x, y)を中心に描かれている
  static void assertStamp(Image shot, String stamp, int x, int y) {
    // A name with no scheme is resolved against the classpath.
    Image img = new Image(stamp + ".png");
    // Integer halving centres the image: a 100 by 80 image at (150, 200) is compared over x
    // 100..199 and y 160..239, and each ARGB value must match exactly.
    int w = (int) img.getWidth(), h = (int) img.getHeight();
    for (int i = 0; i < w; i++) {
      for (int j = 0; j < h; j++) {
        assertEquals(img.getPixelReader().getArgb(i, j),
            shot.getPixelReader().getArgb(x - w / 2 + i, y - h / 2 + j), stamp + " " + i + "," + j);
      }
    }
  }

  //白いキャンバスと黒い外枠だけ
  static void assertBlank(Image shot) {
    for (int x = 0; x < 500; x++) {
      for (int y = 0; y < 500; y++) {
        int argb = shot.getPixelReader().getArgb(x, y);
        // Pixels 0-1 and 498-499 on each edge must be black and 3-496 white, while rows and
        // columns 2 and 497 are not checked.
        if (x < 2 || y < 2 || x > 497 || y > 497) {
          assertEquals(BLACK, argb, x + "," + y);
        } else if (x > 2 && y > 2 && x < 497 && y < 497) {
          assertEquals(WHITE, argb, x + "," + y);
        }
      }
    }
  }
}
