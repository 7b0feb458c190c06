/**
 * Maps integer command codes to scene changes and game actions, working through a SceneSwitcher
 * host and a SceneStack. bind sets both and must run before any key is handled. dispatchKey tries
 * five handlers in a fixed order: back key, top-scene key, menu and scene creation, game command,
 * then navigation. It stops at the first handler that claims the code, so a code claimed early
 * never reaches the later ones. Many commands call handleKey again with other codes, chaining
 * steps such as save, then finish, then show the menu. createItem builds scenes, which are pushed
 * on the stack and submitted to the host.
 */
public final class CommandHandler {
    public SceneSwitcher host;
    public SceneStack stack;

    public final void bind(SceneSwitcher host, SceneStack stack) {
        this.host = host;
        this.stack = stack;
    }

    public final boolean handleKey(int keyCode) {
        boolean consumed;

        consumed = dispatchKey(keyCode);
        return consumed;
    }

    /**
     * The order matters: for example, -86 is claimed by handleMenu, so handleCommand never sees
     * it.
     */
    private boolean dispatchKey(int keyCode) {
        boolean handled;

        // -67 is claimed without any action, which swallows it before any other handler.
        handled = isBackKey(keyCode);
        if (!handled) {
            handled = handleItemKey(keyCode);
        }
        if (!handled) {
            handled = handleMenu(keyCode);
        }
        if (!handled) {
            handled = handleCommand(keyCode);
        }
        if (!handled) {
            handled = handleNavKey(keyCode);
        }
        return handled;
    }

    /**
     * Looks up the app services once and returns false only for codes not in the switch, which
     * lets handleNavKey try them.
     */
    private boolean handleCommand(int keyCode) {
        GameApp app;
        SaveStore table;
        TableSession loader;
        OptionsStore options;
        GameSetup settings;
        boolean handled;

        app = GameApp.getInstance2();
        table = app.getSaveStore();
        loader = app.getTableSession();
        options = app.getOptions();
        settings = app.getSettings();
        handled = true;
        switch (keyCode) {

        case 11:
            options.enabled = true;
            break;

        case 12:
            options.enabled = false;
            break;

        // If the tile for the settings' base value has its flag set, the command goes to -25,
        // which pushes a navigation transition. Otherwise it goes to -17, which opens the lobby
        // screen through createItem, or to -26, which opens the quick game screen when useAlt is
        // set.
        case -97: {
            int altNav;

            altNav = -17;
            if (settings.useAlt) {
                altNav = -26;
            }
            if (table.getTile(settings.getBaseValue()).flagValue == true) {
                handleKey(-25);
            } else {
                handleKey(altNav);
            }
        } break;

        // After the session is reloaded (or loaded, for -81), -87 clears the stack and shows the
        // game screen.
        case -74: {
            loader.reload();
            handleKey(-87);
        } break;

        case -81: {
            loader.load();
            handleKey(-87);
        } break;

        // -82 settles the career before resetting counters and unloading, then completes the top
        // scene's transition with -17. -83 below does the same without the settle and uses -26.
        case -82:
            app.getCareer().settle();
            app.getPlayerStats().resetSessionCounters();
            loader.unload();
            advance(-17);
            break;

        case -83:
            app.getPlayerStats().resetSessionCounters();
            loader.unload();
            advance(-26);
            break;

        // After resetting progress and sending index 1 to the top scene, -68 restarts that scene.
        case -84:
            app.resetProgress();
            stack.top().onIndex(1);
            handleKey(-68);
            break;

        // -79 saves and finishes through -66 and then shows the main menu through -86; -80 saves
        // and finishes, then terminates through -63.
        case -79: {
            handleKey(-66);
            handleKey(-86);
        } break;

        case -80: {
            handleKey(-66);
            handleKey(-63);
        } break;

        // The save in -78 runs before finish applies the save store and sends index 1 to the
        // host's last finished scene.
        case -66: {
            handleKey(-78);
            finish();
        } break;

        case -63:
            MainGame.terminate();
            break;

        // A save happens only when the session is loaded, has a world and the base tile's flag is
        // set; the career round is prepared first only when useAlt is off.
        case -78: {
            if ((loader.loaded != false) && (loader.world != null)) {
                if (table.getTile(settings.getBaseValue()).flagValue == true) {
                    if (settings.useAlt == false) {
                        app.getCareer().prepareRound();
                    }
                    loader.save();
                }
            }
        } break;

        case -55:
            OptionsStore.setEnabledFlag(false);
            break;

        case -54:
            OptionsStore.setEnabledFlag(true);
            break;

        default:
            handled = false;
            break;
        }

        return handled;
    }

    /**
     * Any code not listed is tried as a scene code; when createItem returns null, the method
     * returns false so handleCommand can claim the code, as happens for -97.
     */
    private boolean handleMenu(int keyCode) {
        boolean handled;
        Scene item;
        SceneStack stack;

        handled = true;
        stack = this.stack;
        switch (keyCode) {
        // -90 and -65 both pop the top scene and resubmit the new top.
        case -90:
            refreshTop();
            break;

        case -89: {
            applyAll();
        } break;

        // The stack is cleared first, so the lobby, game or main menu screen becomes the only
        // scene.
        case -88:
            stack.clear();
            showItem(createItem(-17));
            break;

        case -87:
            stack.clear();
            showItem(createItem(-18));
            break;

        case -86:
            stack.clear();
            showItem(createItem(-16));
            break;

        case -85:
            showCurrent();
            break;

        case -65:
            refreshTop();
            break;

        case -53:
            stack.clear();
            break;

        // Both codes build a shop purchase URI and -37 adds the category part; if the opener does
        // not accept it, the main menu is shown through -86.
        case -36:
        case -37:
            {
                Shop shop = GameApp.getInstance2().getShop();
                boolean shopEnabled = Shop.isEnabled();
                ByteString query = new ByteString(Shop.buyUri(shop.buffer));
                if (keyCode == -37) {
                    query.append(Shop.catUri(shop.buffer));
                }
                if (!JadLinkOpener.matches(query, shopEnabled, JadLinkOpener.getFilter())) {
                    handleKey(-86);
                }
            }
            break;
        default:
            item = createItem(keyCode);
            if (item != null) {
                showItem(item);
            } else {
                handled = false;
            }
            break;
        }

        return handled;
    }

    private boolean isBackKey(int keyCode) {
        boolean handled;

        handled = true;
        switch (keyCode) {
        case -67:
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Returns false on an empty stack so the later handlers still run; code 10 is claimed without
     * any action.
     */
    private boolean handleItemKey(int keyCode) {
        boolean handled;
        Scene item;

        item = stack.top();
        if (item == null) {
            return false;
        }
        handled = true;
        switch (keyCode) {
        case -70:
            item.endTransition();
            break;
        case -69:
            item.stepTransition();
            break;
        case 13:
            item.checkSetting(keyCode);
            break;
        case 10:
            break;
        default:
            handled = false;
            break;
        }
        // sceneId 28 is the id createItem gives GameScreen, and the cast depends on that; phase2
        // is set only when that scene is not busy.
        if (handled && item.sceneId == 28 && item.isBusy() == false) {
            ((GameScreen) item).phase2 = 1;
        }
        return handled;
    }

    private boolean handleNavKey(int keyCode) {
        boolean handled;
        Scene item;
        GameSetup settings;

        handled = true;
        item = stack.top();
        settings = GameApp.getInstance2().getSettings();
        switch (keyCode) {
        // The transition gets follow-up -80 (save, finish, terminate), fallback -68 (restart) and
        // value 9.
        case -23: {
            item.pushTransitionSimple(-80, -68, 9, true);
        } break;
        case -24: {
            handleKey(-79);
        } break;
        case -25: {
            int saveAction;

            // The save action defaults to -82. useAlt selects -83; otherwise pending mode 0, 2 or
            // 3 selects 8, which later advances the top scene with 9.
            saveAction = -82;
            if (settings.useAlt) {
                saveAction = -83;
            } else if (settings.isPendingMode0() || settings.isPendingMode2() || settings.isPendingMode3()) {
                saveAction = 8;
            }
            item.pushTransitionSimple(-81, saveAction, 10, true);
        } break;
        // Each even step code from 8 to 20 advances the top scene with the next odd code, for
        // example 14 to 15.
        case 8:
            advance(9);
            break;
        case 14:
            advance(15);
            break;
        case 16:
            advance(17);
            break;
        case 18:
            advance(19);
            break;
        case 20:
            advance(21);
            break;
        case -39:
            item.pushTransitionSimple(-84, -68, 11, true);
            break;
        case -68:
            item.restart();
            break;
        case 9: {
            int saveAction;

            // The follow-up defaults to 14; mode 0 is checked before mode 3, so when both are
            // pending the result is 16.
            saveAction = 14;
            if (settings.isPendingMode0()) {
                saveAction = 16;
            } else if (settings.isPendingMode3()) {
                saveAction = 15;
            }
            item.pushTransitionSimple(-82, -81, saveAction, true);
        } break;
        default:
            handled = false;
            break;
        }

        return handled;
    }

    /**
     * Each code builds a fresh scene with its sceneId and catalog key; both -7 and -6 build a
     * language screen, with ids 14 and 7. Codes not listed go to createFallback.
     */
    private Scene createItem(int mode) {
        Scene result = null;

        switch (mode) {
        case -7:
            result = new LanguageScreen(14, 720918);
            break;
        case -27:
            result = new StatisticsScreen(10, 1146915);
            break;
        case -14:
            result = new DialogScreen(6, 950301);
            break;
        case -16:
            result = new MainMenuScreen(9, 786456);
            break;
        case -17:
            result = new LobbyScreen(11, 819225);
            break;
        case -18:
            result = new GameScreen(28, 1114146);
            break;
        case -3:
            result = new SplashScreen(2, 688149, 3000);
            break;
        case -20:
            result = new PauseMenu(15, 917532);
            break;
        case -6:
            result = new LanguageScreen(7, 720918);
            break;
        case -21:
            result = new OptionsScreen(13, 884763);
            break;
        case -22:
            result = new HelpScreen(12, 851994);
            break;
        case -15:
            result = new SplashScreen(4, 655380, 3000);
            break;
        case -26:
            result = new QuickGameScreen(16, 1048608);
            break;
        }
        if (result == null) {
            result = createFallback(mode);
        }
        return result;
    }

    private void showItem(Scene item) {
        pushItem(item);
        sendItem(item);
    }

    /**
     * Pops the top scene; if the stack still holds another, that scene is submitted, otherwise
     * nothing is shown.
     */
    private void refreshTop() {
        SceneStack stack = this.stack;

        stack.pop();
        {
            Scene item;

            item = stack.top();
            if (item != null) {
                sendItem(item);
            }
        }
    }

    private void advance(int event) {
        Scene item;

        item = stack.top();
        item.completeTransition(event);
    }

    private void sendItem(Scene item) {
        host.submit(item);
    }

    private void showCurrent() {
        Scene item;

        item = stack.top();
        if (item != null) {
            host.submit(item);
        }
    }

    /**
     * The array ends at the 0 sentinel. Scenes are pushed in order, so the language screen, when
     * it is added, ends up on top and is submitted. It is pushed only when both the selected and
     * the default language table values are 2; otherwise the dialog screen is on top.
     */
    private boolean applyAll() {
        int i;
        int[] screens;

        screens = new int[6];
        screens[0] = -16;
        screens[1] = -15;
        screens[2] = -3;
        screens[3] = -14;
        screens[4] = -6;
        screens[5] = 0;

        i = 0;
        while (screens[i] != 0) {
            Scene item;

            item = createItem(screens[i]);
            if (item != null) {
                LanguageTable scales = GameApp.getInstance2().getLanguageTable();
                if (!(item.sceneId == 7 && (scales.getSelected() != 2 || scales.defaultValue != 2))) {
                    pushItem(item);
                }
            }
            ++i;
        }
        {
            Scene item;

            item = stack.top();
            sendItem(item);
        }
        return true;
    }

    private void finish() {
        GameApp.getInstance2().getSaveStore().applyAll();
        {
            Scene state = this.host.lastFinished;
            if (state != null) {
                state.onIndex(1);
            }
        }
    }

    private void pushItem(Scene item) {
        stack.push(item);
    }

    /**
     * -29 resolves through -31 to the more games screen; every other code yields null.
     */
    private Scene createFallback(int mode) {
        Scene result = null;

        if (mode == -31) {
            result = new MoreGamesScreen(18, 1540143);
        } else if (mode == -29) {
            result = createFallback(-31);
        }
        return result;
    }
}
