/*
 * Builds a stamp-drawing window with a 500 by 500 canvas, a row of picture buttons that choose the
 * current stamp, and a menu that saves the canvas as a PNG or quits. The field stamp links the
 * parts: the button handler sets it, and the mouse handler draws it centred on each click. Clear
 * repaints the canvas white with a black frame. The start method must create the canvas and choose
 * a stamp before any handler runs, because both drawing methods read cv and drawCanvas reads
 * stamp.
 */
import java.io.File;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class s13a1020 extends Application {


  /**
   * Drawing surface shared by start, both drawing methods and the save action; it is created in
   * start before clearCanvas is first called.
   */
  private Canvas cv;


  /**
   * Position of the latest click in canvas coordinates, written by the mouse handler just before
   * drawCanvas reads it.
   */
  private double mx=0, my=0 ;
  /**
   * Image drawn on each click; only img1 to img4 are ever assigned, it starts as img1, and
   * clearing the canvas leaves it unchanged.
   */
  private Image stamp;
  private Image img1, img2, img3, img4;

  /**
   * A relative path, so the file is written in the current working directory and each save
   * replaces the same file.
   */
  private String filename = "スタンプアプリ.png";




  /**
   * Builds the interface and registers the handlers; the canvas must exist before clearCanvas is
   * called below.
   */
  public void start(Stage stage) throws Exception {

    // 部品の作成

    //メニューバーの作成
    MenuBar mb = new  MenuBar();

    //メニューバーの背景色を決める
    mb.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));

    //メニューの作成
    Menu me = new Menu("メニュー");

    // キャンバスの画像を保存するメニューを作る
    MenuItem miSave = new MenuItem("画像を保存");

    // 「終了」という名前のメニューを作る
    MenuItem miQuit = new MenuItem("終了");

    // (miSaveとmiQuitの間に表示される区切り線)
    SeparatorMenuItem ses = new SeparatorMenuItem();

    //miSaveにID(識別)のためのsaveをつける
    miSave.setId("save");

    //miQuitにID(識別)のためのexitをつける
    miQuit.setId("exit");

    //「mb(メニューバー)」の中に「me(メニュー)」を追加
    mb.getMenus().add(me);

    //「me(メニュー)」の中に「(miSave)や(miQuit、ses)などの選択肢」を追加する
    ObservableList<MenuItem> menuItems = me.getItems();
    // Insertion order is display order: save, then the separator line, then quit.
    menuItems.add(miSave);
    menuItems.add(ses);
    menuItems.add(miQuit);




    //文字
    Label lb0 = new Label("スタンプを選んでね!");

    //ボタンの作成
    Button btn0 = new Button("");
    Button btn1 = new Button("");
    Button btn2 = new Button("");
    Button btn3 = new Button("");
    Button btn4 = new Button("クリアー");


    //ボタンの中に画像を入れる
    btn0.setGraphic(new ImageView("cat.png"));
    btn1.setGraphic(new ImageView("dog.png"));
    btn2.setGraphic(new ImageView("pig.png"));
    btn3.setGraphic(new ImageView("kangaroo.png"));


    //識別(id)をつける、btn0(ねこ)、btn1(いぬ)、btn2(ぶた)、btn3(カンガルー)
    btn0.setId("cat");
    btn1.setId("dog");
    btn2.setId("pig");
    btn3.setId("kangaroo");

    //btn4(clear)にid(識別)のための「clear」をつける
    btn4.setId("clear") ;

    //btn0~btn4(clear)の大きさの設定
    btn0.setPrefSize(150, 150);
    btn1.setPrefSize(150, 150);
    btn2.setPrefSize(150, 150);
    btn3.setPrefSize(150, 150);
    btn4.setPrefSize(150, 150);


    //画像のイメージの取り込み、img1(ねこ)、img2(いぬ)、img3(ぶた)、img4(カンガルー)
    img1 = new Image("cat.png");
    img2 = new Image("dog.png");
    img3 = new Image("pig.png");
    img4 = new Image("kangaroo.png");


    //キャンバスの作成
    cv = new Canvas(500,500);

    //グラフィックコンテキストの取得
    cv.getGraphicsContext2D();


    //最初のスタンプをねこにしてclearCanvas()を使う
    this.stamp = img1;
    // Paints the white background and frame before the window is shown; the stamp chosen above
    // plays no part in this call.
    this.clearCanvas();



    //部品を中心に並べる
    FlowPane[] fpa = new FlowPane[2];
    // Index 0 holds the menu bar, canvas and label, index 1 holds the five buttons, and the VBox
    // stacks them in that order.
    for (int i = 0; i < fpa.length; i ++) {
      fpa[i] = new FlowPane();
    }

    //mb(メニューバー)、cv(キャンバス)、lb0(文字)をfpa(FlowPane)の1番目(上)にaddする
    ObservableList<Node> og = fpa[0].getChildren();
    og.add(mb);
    og.add(cv);
    og.add(lb0);



    //上のFlowPaneを中央寄せにする
    fpa[0].setAlignment(Pos.TOP_CENTER);

    //btn0(cat)、btn1(dog)、btn2(pig)、btn3(kangaroo)
    //btn4(clear)をfpa(FlowPane)の2番目(下)にaddする
    ObservableList<Node> og1 = fpa[1].getChildren();
    og1.add(btn0);
    og1.add(btn1);
    og1.add(btn2);
    og1.add(btn3);
    og1.add(btn4);


    fpa[1].setAlignment(Pos.TOP_CENTER);

    // FlowPaneをVBoxに載せる
    VBox vb = new VBox();
    vb.getChildren().addAll(fpa);
    vb.setPadding(new Insets(10));
    vb.setSpacing(1.5);
    vb.setAlignment(Pos.TOP_CENTER);
      
    // シーンの作成
    Scene scene = new Scene(vb);

    //マウスイベントハンドラの登録
    //MyEventHandlerでキャンバスの場所を押すと画像が押したところに出る
    MyEventHandler lh = new MyEventHandler();
    //キャンバスの場所を押す
    cv.addEventHandler(MouseEvent.ANY, lh);

    //btn0(ねこ)、btn1(いぬ)、btn2(ぶた)、btn3(kangaroo:カンガルー)、btn4(クリアー)
    MyEventHandler2 lh2 = new MyEventHandler2();
    // One shared handler serves all five buttons and tells them apart by the ids set above, so a
    // new button needs both an id and a matching branch there.
    btn0.addEventHandler(ActionEvent.ANY, lh2);
    btn1.addEventHandler(ActionEvent.ANY, lh2);
    btn2.addEventHandler(ActionEvent.ANY, lh2);
    btn3.addEventHandler(ActionEvent.ANY, lh2);
    btn4.addEventHandler(ActionEvent.ANY, lh2);


    //メニューに登録
    MyEventHandler3 lh3 = new MyEventHandler3();
    // Registered on the menu, not on each item; an item's action passes through its parent menu
    // with the clicked item still as the target.
    me.addEventHandler(ActionEvent.ANY, lh3);



    //以下はステージの操作
    // ステージにシーンを載せる
    stage.setScene(scene);

    //アプリのタイトルをステージのタイトルに表示させる
    stage.setTitle("スタンプソフト");

    //ステージの最大サイズの設定
    stage.setMaxWidth(550);
    stage.setMaxHeight(900);
    //ステージの最小サイズの設定
    stage.setMinWidth(550);
    // Equal minimum and maximum sizes fix the window at 550 by 900.
    stage.setMinHeight(900);


    stage.show(); 

  }


  //クリックした位置に選んだ画像を描くメソッド
  private void drawCanvas(){
    // ペインのためのグラフィック
    GraphicsContext gc = cv.getGraphicsContext2D();

    //stampをcvの中に出現させるを描く(画像の幅、画像の高さを引いて、マウスが押した所に画像が出るようになっている)
    //2で割っているのはマウスが押した画像が中心線になるようにするため
    gc.drawImage(this.stamp, this.mx - this.stamp.getWidth()/2,this.my - this.stamp.getHeight()/2);



    //canvasの周りの線を引く
    //線の太さ
    gc.setLineWidth(5f);
    //線の色
    gc.setStroke(Color.BLACK);
    //外枠の線を引く
    gc.strokeLine(0, 500, 500, 500);

    // Each stroke is centred on its line, so on the edges at 0 and 500 only half of the 5 pixel
    // width, 2.5 pixels, is visible; the frame is drawn after the stamp, so it stays on top of any
    // stamp that overlaps an edge.
    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(0, 0, 0, 500);

    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(0, 0, 500, 0);

    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(500, 0, 500, 500);

  }


  //一番最初に何もない状態にするメソッド「clearCanvas」を書く
  //clearCanvas
  private void clearCanvas(){
    //ペインのためのグラフィック
    GraphicsContext gc = cv.getGraphicsContext2D();

    //塗りつぶす色
    gc.setFill(Color.WHITE);

    //1つ目、2つ目の引数は左上座標
    //3つ目、4つ目の引数は幅と高さ
    //引数に画面の幅と高さを入れているので画面全体になる
    gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());




    //線の太さ
    gc.setLineWidth(5f);
    //線の色
    gc.setStroke(Color.BLACK);
    //外枠の線を引く
    gc.strokeLine(0, 500, 500, 500);

    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(0, 0, 0, 500);

    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(0, 0, 500, 0);

    gc.setLineWidth(5f);
    gc.setStroke(Color.BLACK);
    gc.strokeLine(500, 0, 500, 500);

  }


  //マウスイベントハンドラ
  private class MyEventHandler implements EventHandler<MouseEvent> {
    /**
     * Receives every mouse event type on the canvas, but only a completed click draws; presses,
     * moves and drags change nothing.
     */
    public void handle(MouseEvent me) {
      //マウスをキャンバスにクリックしたときクリックの画像が出る
      if (me.getEventType() == MouseEvent.MOUSE_CLICKED) {
        //クリックの場所を変数mx.myに格納する
        mx = me.getX();
        my = me.getY();
        drawCanvas(); //再描画する
      }
    }
  }


  //ボタンのイベントハンドラ
  //どのボタンが押されたかを識別のため
  private class MyEventHandler2 implements EventHandler<ActionEvent> {
    /**
     * The cast to Button holds because only the five buttons register this handler; the ids
     * differ, so at most one branch runs per press.
     */
    public void handle(ActionEvent ae) {
      //押されたボタンの識別するためのid
      String iden = ((Button)(ae.getTarget())).getId();

      //catが押されたらnekoが出る
      if (iden.equals("cat")) {
        stamp = img1;
      }

      //dogが押されたらinuが出る
      if (iden.equals("dog")) {
        stamp = img2;
      }
      //pigが押されたらbutaが出る
      if (iden.equals("pig")) {
        stamp = img3;
      }
      //kangarooが押されたらkangarooが出る
      if (iden.equals("kangaroo")) {
        stamp = img4;
      }


      //clearが押されたらcanvasがクリアーになる(何もない状態)
      if (iden.equals("clear")) {
        // Repaints the canvas but keeps the current stamp selected.
        clearCanvas();
      }

    }
  }

  //メニューのイベントハンドラ
  private class MyEventHandler3 implements EventHandler<ActionEvent> {
    /**
     * The cast to MenuItem holds because the targets are the menu's items; the separator never
     * fires an action, so only the save and exit ids arrive here.
     */
    public void handle(ActionEvent ae) {

      //idの設定(識別)
      String iden = ((MenuItem)(ae.getTarget())).getId();


      //メニューバーの中にあるsaveが押されたら
      if (iden.equals("save")) {
        //書き込み可能な画像(キャンバスと同じ大きさ)
        WritableImage wimage = new WritableImage ((int)cv.getWidth(), (int)cv.getHeight());

        //cvをwimageにsnapshotする
        cv.snapshot(null, wimage);

        // The snapshot above copies the canvas pixels as they are at this moment, frame included,
        // and SwingFXUtils converts them to a BufferedImage that ImageIO can encode.
        File saveFile = new File(filename); //filename(スタンプアプリ.png)を保存先にする

        try {
          //wimageをBufferedImage型に変換し、saveFileに画像フォーマットpngで出力する
          ImageIO.write(SwingFXUtils.fromFXImage(wimage, null), "png", saveFile);
        } catch(Exception e) {};
      }


      //exitを押すとプログラムが終了する
      if (iden.equals("exit")) {
        // Ends the whole JVM at once with status 0, not just this stage.
        System.exit(0); //プログラムの終了
      }
    }

  }

  /**
   * launch creates the application instance and calls start on the JavaFX application thread.
   */
  public static void main(String[] args) {
    launch(args);
  }
}
