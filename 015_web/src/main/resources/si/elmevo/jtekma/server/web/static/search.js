// Search: categories by name, or the categories of competitors by name, with their matches, tables and placings.
const results = document.getElementById('results');

document.getElementById('search').onsubmit = e => {
	e.preventDefault();
	api('/search/search?text=' + encodeURIComponent(e.target.text.value)).then(r => show(results, (r.categoryData || []).map(c => [
		h('h2', {}, c.categoryName, ' ', h('small', {}, t('categories.type.' + c.type), c.treeType && ', ' + t('categories.treetype.' + c.treeType))),
		h('div', {class: 'tree'}, h('div', {}, (c.matches || []).filter(m => m.status != 'NOTNEEDED').map(m => box(m)), (c.duoPresentations || []).map(m => box(m)))),
		table(c.table1 && c.table1.rows), table(c.table2 && c.table2.rows), table(c.duoTable && c.duoTable.rows), placings(c.placings)]),
		r.categoryData && r.categoryData.length ? null : h('p', {}, t('search.none'))), err);
};
