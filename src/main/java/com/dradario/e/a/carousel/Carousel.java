/*
 * Holds the carousel items as a horizontal strip and scrolls the strip by moving its own x
 * position. addItem places each item at index times the item width, records a snap position for
 * that item and widens the strip. scrollToItem, fling and snapToNearest queue a move to a snap
 * position followed by a shared settle action, while scrollBy queues a plain relative move. The
 * settle action is the only place that clears the animating flag, and it reports SETTLED to the
 * listener of the parent CarouselView.
 */
package com.dradario.e.a.carousel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public final class Carousel extends Group {

  private static final float DEFAULT_SCROLL_TO_ACTION_TIME = 0.4f;
  private static final float DEFAULT_SCROLL_BY_ACTION_TIME = 0.25f;

  private final CarouselItem.ItemOrderComparator itemComparator = new CarouselItem.ItemOrderComparator();
  private int capacity;
  /**
   * Sized to the capacity. Entry i is the strip x that centres item i in the parent. Slots never
   * filled by addItem stay 0f, and findNearestSnap still compares against them.
   */
  private final float[] snapPositions;
  private CarouselItem selectedItem;
  private boolean pagingEnabled;
  private Array<CarouselItem> items;
  private Action settleAction;
  private boolean animating;

  public Carousel(int aCapacity) {
    capacity = aCapacity;
    snapPositions = new float[capacity];
    items = new Array<>(aCapacity);
    animating = false;
    // One instance is reused at the end of every snapping sequence. It returns true, so it
    // completes in a single act step. The cast means a parent that is a Group but not a
    // CarouselView throws ClassCastException here.
    settleAction = new Action() {

      @Override
      public final boolean act(float delta) {
        animating = false;
        CarouselView aCarouselView = ((CarouselView)getParent());
        if (aCarouselView != null) {
          CarouselItem.ItemListener itemListener = aCarouselView.getListener();
          if (itemListener != null) {
            itemListener.onItemEvent(CarouselItem.ItemListener.ItemEvent.SETTLED, getSelectedItem());
          }
        }
        return true;
      }
    };
  }

  @Override
  public final void act(float delta) {
    super.act(delta);
  }

  @Override
  public final void addActor(Actor aActor) {
    // Every child must be a CarouselItem, because CarouselItem code casts its parent to Carousel.
    if (!(aActor instanceof CarouselItem)) {
      throw (new IllegalArgumentException("you can add only CarouselItem instances!" +
          " Use addMenuItem(int index, CarouselItem item) or" +
          " addMenuItem(int index, CarouselItem item, float sectionWidth) methods"));
    }

    super.addActor(aActor);
  }

  /**
   * Finds the item by its assigned index value, not its array position, with a linear scan.
   * Returns null when no item has that index.
   */
  public final CarouselItem getItem(int aId) {
    CarouselItem aResult = null;

    for (CarouselItem aItem : items) {
      if (aItem.getIndex() == aId) {
        aResult = aItem;
        break;
      }
    }
    return aResult;
  }

  public final Array<CarouselItem> getItems() {
    return items;
  }

  public final float getNearestSnapPosition() {
    return findNearestSnap(getX());
  }

  /**
   * Starts with a limit of twice the width, so if every snap is farther away than that, index 0 is
   * returned. Strict < keeps the lower index on ties. Example: snaps {100, -100, -300} and
   * position -180 give distances 280, 80 and 120, so the result is -100.
   */
  private float findNearestSnap(float aPosition) {
    float aMinDistance = getWidth() * 2, aDistance;
    int aIndex = 0;

    for (int i = 0; i < snapPositions.length; i++) {
      aDistance = Math.abs(aPosition - snapPositions[i]);
      if (aDistance < aMinDistance) {
        aMinDistance = aDistance;
        aIndex = i;
      }
    }
    return snapPositions[aIndex];
  }

  public final float getSnapPosition(int aIndex) {
    return snapPositions[aIndex];
  }

  public final void scrollToItem(int aIndex) {
    animating = true;
    // Cancels any move still running, so the new moveTo starts from the current x and cannot be
    // fought by an older action.
    clearActions();
    addAction(Actions.sequence(
        Actions.moveTo(snapPositions[aIndex], getY(), DEFAULT_SCROLL_TO_ACTION_TIME, Interpolation.fade),
        settleAction)
    );
  }

  /**
   * Does not clear earlier actions, so consecutive pan deltas run as overlapping moveBy actions.
   * No settle action follows, so animating stays true until a later snap completes.
   */
  public final void scrollBy(float aX) {
    animating = true;
    addAction(Actions.moveBy(aX, 0, DEFAULT_SCROLL_BY_ACTION_TIME, Interpolation.pow2Out));
  }

  public final void fling(float aVelocityX) {
    animating = true;
    clearActions();
    // Free mode travels 300 plus 100 per rounded thousand of speed, clamped to 300..1500, then
    // snaps. Example: velocity -2600 gives round(2.6)=3, so 300+300=600 and the target is x-600
    // before snapping.
    if (!pagingEnabled) {
      float aDistance = 300;
      float aSpeed = aDistance + (Math.round(Math.abs(aVelocityX/1000))*100);
      aSpeed = MathUtils.clamp(aSpeed, aDistance, 1500);
      float aResultX = aSpeed * (aVelocityX < 0 ? -1 : 1) + getX();
      addAction(Actions.sequence(
          Actions.moveTo(findNearestSnap(aResultX), getY(), 0.5f, Interpolation.exp5Out),
          settleAction)
      );
    } else {
      // Paging moves by the strip width divided by the item count, which is one section when all
      // sections share a width. A velocity of zero counts as positive.
      float aSpeed = getWidth() / (items.size);
      float aResultX = aSpeed * (aVelocityX >= 0 ? 1 : -1) + getX();
      addAction(Actions.sequence(
          Actions.moveTo(findNearestSnap(aResultX), getY(), 0.5f, Interpolation.exp5Out),
          settleAction)
      );
    }
  }

  public final void snapToNearest() {
    float aX = getNearestSnapPosition();
    // Exact compare. When the strip already sits on a snap, nothing is queued, so no SETTLED event
    // fires.
    if (getX() != aX) {
      animating = true;
      clearActions();
      addAction(Actions.sequence(
          Actions.moveTo(aX, getY(), DEFAULT_SCROLL_TO_ACTION_TIME, Interpolation.fade),
          settleAction)
      );
    }
  }

  /**
   * Needs a parent, and aIndex must be below the capacity. The snap for index i is centreX - (i*w
   * + w/2). Example: parent width 800 and w 200 give 300 for index 0 and 400-500 = -100 for index
   * 2.
   */
  public final void addItem(int aIndex, CarouselItem aCarouselItem, float aItemWidth) {
    float aHeight = aCarouselItem.getHeight();
    float aCenterX = getParent().getWidth() / 2;

    aCarouselItem.setIndex(aIndex);
    if (aIndex == 0) {
      float aPosition = aCenterX - (aItemWidth / 2);
      setX(aPosition);
      snapPositions[aIndex] = aPosition;
      selectedItem = aCarouselItem;
    } else {
      snapPositions[aIndex] = aCenterX - ((aIndex * aItemWidth) + aItemWidth / 2);
    }

    aCarouselItem.setX(aIndex * aItemWidth);
    // The anchor centres the item's base width inside its w-wide section.
    aCarouselItem.setAnchorX(aCarouselItem.getX() + (aItemWidth - aCarouselItem.getBaseWidth()) * 0.5f);
    // The strip and its parent grow to the tallest item added so far.
    if (getHeight() < aHeight) {
      setHeight(aHeight);
      getParent().setHeight(aHeight);
    }
    aCarouselItem.setAnchorY(aCarouselItem.getY());

    setWidth(getWidth() + aItemWidth);
    addActorAt(aIndex, aCarouselItem);

    items.add(aCarouselItem);

    // Keeps items in ascending index order whatever order the items were added in.
    items.sort(itemComparator);
    scrollToItem(0);
    scrollToItem(0);
  }

  public final int getSelectedIndex() {
    // selectedItem is null until index 0 is added or CarouselItem calls setSelectedItem, so
    // calling this earlier throws.
    return selectedItem.getIndex();
  }

  public final CarouselItem getSelectedItem() {
    return selectedItem;
  }

  public final void setSelectedItem(CarouselItem aItem) {
    selectedItem = aItem;
  }

  public final int getCapacity() {
    return capacity;
  }

  public final boolean isAnimating() {
    return animating;
  }

}
