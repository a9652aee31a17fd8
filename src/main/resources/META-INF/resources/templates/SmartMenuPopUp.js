/*
 * SmartMenuPopUp.js: client script of the PopUp menus (com.jspsmart.menu.PopUp).
 * The page sets the style globals and the arMenu arrays before it includes this script.
 * A top-level array (no "_" in its name) starts with nine placeholder entries; then each
 * item has three: label, link, and 1 or 0 for whether it has children. The child menu of
 * the item at position P of arMenuX is arMenuX_P.
 */

/** Built menus, by array name */
var m_menus = new Object();

/** Open menus, the top-level one first */
var m_open = new Array();

/** Timer that hides the menus */
var m_timer = null;

/** Whether the style of the visited links is set */
var m_styled = false;

/** Shows the menu elMenuN (array arMenuN) at the pointer */
function popUp(name, e) {
  if (!isMenu) return;
  e = e || window.event;
  var arName = 'arMenu' + name.substring(6);
  if (!clickStart) {
    showTopMenu(arName, e);
    return;
  }
  // clickStart: a click on the link opens its menu instead of following the link
  var link = e.target || e.srcElement;
  while (link.tagName != 'A') link = link.parentNode;
  link.onclick = function (ev) {
    ev = ev || window.event;
    showTopMenu(arName, ev);
    ev.cancelBubble = true;
    return false;
  };
}

/** Starts the timer that hides the menus */
function popDown(name) {
  if (isMenu) leaveMenus();
}

function showTopMenu(arName, e) {
  keepMenus();
  if (m_open[0] && m_open[0] == m_menus[arName]) return;
  hideMenus(0);
  var x = (e.pageX != null) ? e.pageX : e.clientX + document.body.scrollLeft;
  var y = (e.pageY != null) ? e.pageY : e.clientY + document.body.scrollTop;
  showMenu(arName, x, y);
}

function showMenu(arName, x, y) {
  var menu = m_menus[arName] || buildMenu(arName);
  menu.style.left = x + 'px';
  menu.style.top = y + 'px';
  menu.style.visibility = 'visible';
  m_open[menu.level] = menu;
}

/** Hides the open menus from the given level on */
function hideMenus(level) {
  while (m_open.length > level) {
    var menu = m_open.pop();
    menu.style.visibility = 'hidden';
    if (menu.current) paintItem(menu.current, false);
    menu.current = null;
  }
}

function keepMenus() {
  if (m_timer) clearTimeout(m_timer);
  m_timer = null;
}

function leaveMenus() {
  keepMenus();
  m_timer = setTimeout(function () { hideMenus(0); }, secondsVisible * 1000);
}

function paintItem(item, over) {
  item.style.backgroundColor = over ? overCol : '';
  item.style.color = over ? overFnt : '';
}

function itemOver() {
  var menu = this.menu;
  if (menu.current != this) {
    hideMenus(menu.level + 1);
    if (menu.current) paintItem(menu.current, false);
    menu.current = this;
    if (this.child) {
      var overlap = (perCentOver != 0) ? menuWidth * perCentOver / 100 : childOverlap;
      showMenu(this.child, menu.offsetLeft + menu.offsetWidth - overlap,
        menu.offsetTop + this.offsetTop + childOffset);
    }
  }
  paintItem(this, true);
}

function itemOut() {
  if (!(keepHilite && this.child && m_open[this.menu.level + 1])) paintItem(this, false);
}

/** Builds the menu of an array once, hidden */
function buildMenu(arName) {
  var ar = window[arName];
  if (!m_styled) {
    // links already visited show in showVisited
    var css = document.createElement('style');
    css.appendChild(document.createTextNode('a.smartMenuItem { color: ' + fntCol + '; }'
      + ' a.smartMenuItem:visited { color: ' + showVisited + '; }'));
    document.body.appendChild(css);
    m_styled = true;
  }
  var menu = document.createElement('div');
  menu.level = arName.split('_').length - 1;
  menu.current = null;
  menu.style.position = 'absolute';
  menu.style.visibility = 'hidden';
  menu.style.zIndex = 100;
  menu.style.width = menuWidth + 'px';
  menu.style.backgroundColor = backCol;
  menu.style.border = borWid + 'px ' + borSty + ' ' + borCol;
  menu.onmouseover = keepMenus;
  menu.onmouseout = leaveMenus;
  menu.onclick = function (ev) { (ev || window.event).cancelBubble = true; };

  var first = (menu.level == 0) ? 9 : 0;
  for (var i = first; i < ar.length; i += 3) {
    var position = (i - first) / 3 + 1;
    var item = document.createElement('a');
    item.className = 'smartMenuItem';
    item.href = ar[i + 1];
    item.appendChild(document.createTextNode(ar[i]));
    item.menu = menu;
    item.child = (ar[i + 2] == 1) ? arName + '_' + position : null;
    item.style.display = 'block';
    item.style.position = 'relative';
    item.style.textDecoration = 'none';
    item.style.fontFamily = fntFam;
    item.style.fontSize = fntSiz + 'pt';
    item.style.fontWeight = fntBold ? 'bold' : 'normal';
    item.style.fontStyle = fntItal ? 'italic' : 'normal';
    item.style.padding = itemPad + 'px';
    if (i > first) item.style.borderTop = separator + 'px solid ' + separatorCol;
    if (item.child) {
      item.style.paddingRight = (2 * itemPad + imgSiz) + 'px';
      var img = document.createElement('img');
      img.src = imgSrc;
      img.width = imgSiz;
      img.height = imgSiz;
      img.style.position = 'absolute';
      img.style.right = itemPad + 'px';
      img.style.top = itemPad + 'px';
      item.appendChild(img);
    }
    item.onmouseover = itemOver;
    item.onmouseout = itemOut;
    menu.appendChild(item);
  }
  document.body.appendChild(menu);
  m_menus[arName] = menu;
  return menu;
}

// clickKill: a click elsewhere in the page hides the menus at once
if (isMenu && clickKill) document.onclick = function () { keepMenus(); hideMenus(0); };
