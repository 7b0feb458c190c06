/**
 * A selection menu whose tab list picks one of four statistics pages; each page is shown as rows
 * of label and value in a scrollable card group. loadAssets takes the group from resource entry 4.
 * onEnter lays out the tab list and builds the page for the selected tab. onEvent rebuilds only
 * when the tab changes. Each rebuild releases the previous rows first, and onExit releases the
 * last set.
 */
public final class StatisticsScreen extends SelectionMenu {
   public ItemGroup cardGroup;
   public int cardCount;                      //选项栏大小
   public StatRow[] cards = null;  //选项卡



   /**
    * 创建卡片组
    * @param count  卡片数量
    * @param labelStart  标题资源的起始索引
    * @param statStart  统计项的起始索引
    * @param reader  资源读取器
    * @param groupPanel  容纳卡片的容器
    * @param panelOutput  存放卡片组的数组
    * @param condition  为 true 时读取统计值, 否则读取计数值
    */
   public static void buildCards(int count, int labelStart, int statStart, SaveReader reader, ItemGroup groupPanel, StatRow[] panelOutput, boolean condition) {
      PlayerStats stats = GameApp.getInstance2().getPlayerStats();
      // The group is resized and its count set before rows are stored at items 0 to count-1.
      groupPanel.resize(count);
      groupPanel.count = count;
      for(int i = 0; i < count; ++i) {
         ByteString label = ByteString.cast(reader.getValue(labelStart + i));
         ByteString face = new ByteString();
         int statIndex = statStart + i;
         // Index statStart+i chooses both the value and whether a percent sign follows it.
         boolean percent = PlayerStats.isPercentStat(statIndex, condition);
         int value;
         if (condition) {
            value = stats.getStat((byte)statIndex);
         } else {
            value = stats.getCounter((byte)statIndex);
         }
         setCardFace(face, value, percent);

         StatRow card = new StatRow();
         card.loadBackground();
         if (condition) {
            // Statistic rows use the banner width and counter rows the list width, with the same
            // label gap.
            card.setupPanels(label, face, (short) Constants2.getBannerWidth(), (short) Constants2.getLabelGap(), true);
         } else {
            card.setupPanels(label, face, (short)Constants2.getListWidth(), (short) Constants2.getLabelGap(), false);
         }

         // Rows stack by their own height; for example, row 2 of 30-high rows sits at y 60.
         card.setPosition((short)0, (short)(i * card.height));
         panelOutput[i] = card;
         // Each row is parented to the group's first child and also registered as item i.
         card.setParent((LayoutNode) groupPanel.childAt(0));
         groupPanel.setItem(i, card);
      }

   }

   public final void onExit() {
      releaseCards(this.cards, this.cardCount);
      this.cards = null;
      super.onExit();
   }

   /**
    * A null array or null entries are skipped; count must not exceed the array length. Each row is
    * detached, released and set to null.
    */
   public static void releaseCards(StatRow[] cards, int count) {
      if (cards != null) {
         for(int i = 0; i < count; ++i) {
            if (cards[i] != null) {
               cards[i].setParent(null);
               cards[i].release();
               cards[i] = null;
            }
         }
      }

   }

   // 卡面文本为数值, 需要时追加 "%"
   private static void setCardFace(ByteString face, int value, boolean percent) {
      face.set(new ByteString(value));
      if (percent) {
         face.append(StringUtil.toBuffer("%"));
      }

   }

   private void layoutCards(int count, int labelStart, int statStart, SaveReader resolvers, ItemGroup groupPanel, boolean condition) {
      // Filled with nulls first so releaseCards skips any row that was never built.
      this.cards = new StatRow[count];
      for(int i = 0; i < this.cards.length; ++i) {
         this.cards[i] = null;
      }
      buildCards(count, labelStart, statStart, resolvers, groupPanel, this.cards, condition);
      return;
   }

   //选项卡
   private void setStage(byte index) {
      // cardCount must change together with cards because releaseCards loops up to it. Example:
      // page 1 uses labels 13 to 19 and stats 6 to 12; any other index leaves no rows.
      releaseCards(this.cards, this.cardCount);
      this.cards = null;
      if (index == 0) {
         this.cardCount = 6;
         this.layoutCards(6, 7, 0, this.packet, this.cardGroup, true);
      } else if (index == 1) {
         this.cardCount = 7;
         this.layoutCards(7, 13, 6, this.packet, this.cardGroup, true);
      } else if (index == 2) {
         this.cardCount = 5;
         this.layoutCards(5, 20, 13, this.packet, this.cardGroup, true);
      } else if (index == 3) {
         this.cardCount = 2;
         this.layoutCards(2, 25, 18, this.packet, this.cardGroup, true);
      }

      this.cardGroup.updateScroll();
   }

   public StatisticsScreen(int id, int resourceId) {
      super(id, resourceId);
   }

   public final void loadAssets() {
      super.loadAssets();
      this.cardGroup = ItemGroup.cast(this.packet.getValue(4));
   }

   public final boolean onEvent(UiComponent source, int eventType, int param) {
      // The card group sees every event first, so it can scroll whatever the source.
      this.cardGroup.handlePointerEvent(source, eventType, param);
      // An event of type -111 from the tab list rebuilds the page only when the selected index
      // differs from the stored one.
      if (eventType == -111 && source == this.items) {
         if (this.selected != this.items.selectedIndex) {
            this.selected = this.items.selectedIndex;
            this.setStage((byte)this.selected);
         }
      }

      return !super.onEvent(source, eventType, param)?false:true;
   }

   public final void onEnter() {
      super.onEnter();
      LayoutHelper.layoutRow(this.items, this.selected);
      this.cardGroup.centered = false;
      // The page is built from the list's current selection after the list has been laid out.
      this.setStage((byte)this.items.selectedIndex);
   }

}
