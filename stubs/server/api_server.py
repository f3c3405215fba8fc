#!/usr/bin/env python3
"""Stand-in for the app's remote API server (the social network's fb.do API and its token endpoint).

It answers the methods the app calls at {base}fb.do?method=<name>&... in the XML its response
classes read (settings.get in JSON), checks the signature the way api/AccessTokenInterceptor
makes it, issues tokens to the sign-in stand-in at {base}oauth/token and serves the media files
of stubs/server/media/. Every reply is computed from the state it loads from its data file.

    python3 stubs/server/api_server.py PORT DATAFILE

Python 3 standard library only. State lives in memory: a restart starts again from the data file.
"""

import datetime
import hashlib
import hmac
import json
import mimetypes
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit
from xml.sax.saxutils import escape

MEDIA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'media')
DECISIONS = ('Approved', 'AdvertiseRejected', 'PornoRejected', 'OffenseRejected', 'Skipped')
# Data item types; a Gif is a photo with gif_url, answered as Photo (the app knows Photo and Video).
TYPE_ANSWERED = {'Photo': 'Photo', 'Gif': 'Photo', 'Video': 'Video'}
USER_FIELDS = ('uid', 'first_name', 'last_name', 'age', 'pic_4', 'photo_id')


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def xml(name, value):
    """One element: a dict gives children, a list gives repeated (tag, value) children."""
    if value is None:
        return ''
    if isinstance(value, dict):
        inner = ''.join(xml(k, v) for k, v in value.items())
    elif isinstance(value, list):
        inner = ''.join(xml(k, v) for k, v in value)
    elif isinstance(value, bool):
        inner = 'true' if value else 'false'
    else:
        inner = escape(str(value))
    return '<%s>%s</%s>' % (name, inner, name)


class ApiError(Exception):
    def __init__(self, code, msg):
        Exception.__init__(self, msg)
        self.code = code
        self.msg = msg


class State:
    def __init__(self, data):
        self.data = data
        self.lock = threading.Lock()
        self.t0 = time.time()
        m = data['moderator']
        self.uid = int(m['uid'])
        self.balance = int(m['balance'])
        self.checked = int(m['checked_total_count'])
        self.mistakes = int(m['mistakes_total_count'])
        self.first_login = bool(m.get('is_first_login', False))  # true during the first session
        self.first_today = True  # true until the first moderation.login of the day
        self.last_start_day = None
        self.last_login = None
        self.items = data['items']
        self.decisions = set()   # entity ids decided
        self.handed_out = set()  # entity ids given out since the last startModeration
        self.updates = []        # moderator_operation_result not yet delivered
        self.score = 0           # decisions toward the current bonus
        self.lots = {}
        for lot in data['lots']:
            self.lots[int(lot['id'])] = {
                'lot': lot,
                'start': self.t0 + lot['start'], 'end': self.t0 + lot['end'],
                'bidder_id': int(lot.get('last_bidder_id', 0)),
                'bidder_name': lot.get('last_bidder_name'),
                'amount': int(lot.get('last_bid_amount', 0)),
                'bids': int(lot.get('bids_count', 1 if lot.get('last_bidder_id') else 0)),
                'rivals': sorted(lot.get('rival_bids', []), key=lambda b: b['at']),
                # a lot the moderator led when it ended before this server started was paid then
                'paid': lot['end'] <= 0,
            }

    # ---- tokens: self-checking (hmac of the secret), so they outlive a restart of the server

    def _tag(self, body):
        return hmac.new(self.data['secret_key'].encode('utf-8'), body.encode('utf-8'),
                        hashlib.sha256).hexdigest()[:24]

    def issue_tokens(self):
        expires = int(time.time() + self.data['access_token_lifetime_secs'])
        body = 'a%d.%s' % (expires, secrets.token_hex(8))
        rbody = 'r.%s' % secrets.token_hex(8)
        return {'access_token': body + '.' + self._tag(body), 'refresh_token': rbody + '.' + self._tag(rbody)}

    def refresh_known(self, token):
        body, _, tag = token.rpartition('.')
        return body.startswith('r.') and hmac.compare_digest(tag.encode('utf-8'), self._tag(body).encode())

    def access_valid(self, token):
        body, _, tag = (token or '').rpartition('.')
        if not body.startswith('a') or not hmac.compare_digest(tag.encode('utf-8'), self._tag(body).encode()):
            return False
        return int(body[1:].split('.')[0]) > time.time()

    # ---- moderation

    def moderator_status(self):
        m = self.data['moderator']
        updates, self.updates = self.updates, []
        return {
            'blocked': bool(m.get('blocked', False)),
            'is_first_login': self.first_login,
            'is_first_login_today': self.first_today,
            'account_amount_lucky': self.balance,
            'checked_total_count': self.checked,
            'mistakes_total_count': self.mistakes,
            'five_plus': bool(m.get('five_plus', False)),
            'updates': [('moderator_operation_result', u) for u in updates] or None,
            'featuresEnabled': [('entry', {'key': k, 'value': bool(v)})
                                for k, v in m.get('features', {}).items()] or None,
        }

    def start_moderation(self):
        if self.last_start_day is not None:
            self.first_login = False
        self.first_today = self.last_login is None or datetime.date.fromtimestamp(self.last_login) != datetime.date.today()
        self.last_start_day = datetime.date.today()
        self.handed_out = set()
        return {'moderator_status': self.moderator_status()}

    def next_items(self, types, count):
        if self.data['moderator'].get('blocked'):
            return []
        answer = []
        for item in self.items:
            if len(answer) >= count:
                break
            eid = str(item['entity_id'])
            if eid in self.decisions or eid in self.handed_out:
                continue
            if TYPE_ANSWERED.get(item['type']) not in types:
                continue
            self.handed_out.add(eid)
            answer.append(('item', self.item_xml(item)))
        return answer

    @staticmethod
    def item_xml(item):
        owner = item.get('owner')
        return {
            'entity_id': item['entity_id'], 'ref_id': item.get('ref_id'),
            'type': TYPE_ANSWERED.get(item['type'], item['type']),
            'standard_url': item.get('standard_url'), 'gif_url': item.get('gif_url'),
            'description': item.get('description'),
            'owner': {k: owner.get(k) for k in ('name', 'gender', 'age', 'country', 'city',
                                                 'profileURL', 'pic_1', 'pic_3')} if owner else None,
            'video_bean': {k: item['video_bean'].get(k) for k in ('url_medium', 'url_low', 'url_tiny',
                                                                    'url_mp4', 'url_mobile')}
            if item.get('video_bean') else None,
        }

    def bonus_status(self, achieved=None):
        b = self.data['bonus']
        current = {'service_id': b['service_id'], 'amount': b['amount']}
        return {
            'achieved': dict(current) if achieved else None,
            'current': current,
            'score_achieved': self.score,
            'score_to_achieve_bonus': b['score_to_achieve_bonus'],
            'is_show_proposed_bonus': bool(b.get('is_show_proposed_bonus', False)),
        }

    def decide(self, entity_id, entity_type, decision):
        item = next((i for i in self.items if str(i['entity_id']) == entity_id), None)
        if item is None:
            raise ApiError(100, 'PARAM : Unknown entityId ' + entity_id)
        if TYPE_ANSWERED.get(item['type']) != entity_type:
            raise ApiError(100, 'PARAM : entityType %s does not match entity %s' % (entity_type, entity_id))
        if entity_id in self.decisions or self.data['moderator'].get('blocked'):
            return False
        self.decisions.add(entity_id)
        self.checked += 1
        self.balance += self.data['points_per_decision']
        expected = item.get('expected_decision')
        if expected and expected != decision:
            charge = self.data['mistake_charge']
            self.mistakes += 1
            self.balance -= charge
            self.updates.append({'charge': charge,
                                 'standard_url': (item.get('standard_url') or '').split(';')[0]})
        self.score += 1
        if self.score >= self.data['bonus']['score_to_achieve_bonus'] \
                and self.data['bonus']['service_id'] != '[-1,-4]':
            self.score = 0
            return True
        return False

    # ---- auction

    def settle(self):
        now = time.time()
        for s in self.lots.values():
            while s['rivals'] and self.t0 + s['rivals'][0]['at'] <= now:
                bid = s['rivals'].pop(0)
                at = self.t0 + bid['at']
                if s['start'] <= at < s['end'] and bid['amount'] > s['amount']:
                    s['bidder_id'], s['bidder_name'] = int(bid['bidder_id']), bid['bidder_name']
                    s['amount'] = int(bid['amount'])
                    s['bids'] += 1
            if s['end'] <= now and not s['paid'] and s['bidder_id'] == self.uid:
                self.balance -= s['amount']
                s['paid'] = True

    def reserved(self):
        now = time.time()
        return sum(s['amount'] for s in self.lots.values() if s['end'] > now and s['bidder_id'] == self.uid)

    def lot_state(self, s, now):
        lot = s['lot']
        return {
            'lot': {'id': lot['id'],
                    'created_offset': int((s['start'] - now) * 1000),
                    'finished_offset': int((s['end'] - now) * 1000),
                    'service_id': lot['service_id'], 'value': lot['value']},
            'last_bidder_name': s['bidder_name'] if s['bidder_id'] else None,
            'last_bidder_id': s['bidder_id'],
            'last_bid_amount': s['amount'],
            'duration_secs': int(s['end'] - s['start']),
            'bids_count': s['bids'],
            'winner_determined': s['end'] <= now,
        }

    def get_lots(self, finished_count):
        now = time.time()
        states = list(self.lots.values())
        actual = [s for s in states if s['start'] <= now < s['end']]
        scheduled = [s for s in states if now < s['start']]
        finished = sorted([s for s in states if s['end'] <= now], key=lambda s: -s['end'])
        finished = finished[:max(finished_count, 0)]
        return {
            'actual_lot_states': [('lot_state', self.lot_state(s, now)) for s in actual],
            'scheduled_lot_states': [('lot_state', self.lot_state(s, now)) for s in scheduled],
            'finished_lot_states': [('lot_state', self.lot_state(s, now)) for s in finished],
            'real_amount': self.balance,
            'reserved_amount': self.reserved(),
        }

    def bid(self, lot_id, amount):
        now = time.time()
        s = self.lots.get(lot_id)
        if s is None or now < s['start']:
            result = 'ERROR'
        elif now >= s['end']:
            result = 'LOT_FINISHED'
        elif amount <= s['amount']:
            result = 'BID_TOO_SMALL'
        elif amount > self.balance - self.reserved() + (s['amount'] if s['bidder_id'] == self.uid else 0):
            result = 'INSUFFICIENT_FUNDS'
        else:
            result = 'BIDED'
            m = self.data['moderator']
            s['bidder_id'], s['bidder_name'] = self.uid, '%s %s' % (m['first_name'], m['last_name'])
            s['amount'] = amount
            s['bids'] += 1
            s['time'] = now
        answer = {'result': result, 'total_bided_amount': self.reserved()}
        if s is not None:
            answer.update({'latest_amount': s['amount'], 'latest_time': int(s.get('time', s['start']) * 1000),
                           'latest_user_id': s['bidder_id'],
                           'latest_user_name': s['bidder_name'] if s['bidder_id'] else None})
        return answer

    def won_lots(self, offset, count):
        won = sorted([s for s in self.lots.values() if s['paid'] and s['bidder_id'] == self.uid],
                     key=lambda s: -s['end'])
        now = time.time()
        return {'won_lots': [('won_lot', {
            'lot': self.lot_state(s, now)['lot'],
            'payed_amount': s['amount'],
            'won_date': datetime.datetime.fromtimestamp(s['end'], datetime.timezone.utc)
                                .strftime('%Y-%m-%dT%H:%M:%SZ'),
        }) for s in won[max(offset, 0):max(offset, 0) + max(count, 0)]]}


def expand(value, base):
    if isinstance(value, str):
        return value.replace('{base}', base)
    if isinstance(value, dict):
        return {k: expand(v, base) for k, v in value.items()}
    if isinstance(value, (list, tuple)):
        return type(value)(expand(v, base) for v in value)
    return value


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    state = None  # set in main

    def base(self):
        return 'http://' + (self.headers.get('Host') or 'localhost:%d' % self.server.server_port)

    def send(self, status, body, ctype):
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        url = urlsplit(self.path)
        query = parse_qsl(url.query, keep_blank_values=True)
        form = []
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            body = self.rfile.read(length).decode('utf-8')
            if self.headers.get('Content-Type', '').startswith('application/x-www-form-urlencoded'):
                form = parse_qsl(body, keep_blank_values=True)
        if url.path.startswith('/media/'):
            return self.media(url.path[len('/media/'):])
        if url.path == '/oauth/token' and self.command == 'POST':
            return self.token(dict(reversed(query + form)))
        if url.path == '/fb.do':
            return self.api(query, form)
        self.send(404, 'not found\n', 'text/plain')

    def media(self, name):
        path = os.path.join(MEDIA_DIR, os.path.basename(name))
        if not os.path.isfile(path):
            return self.send(404, 'not found\n', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), mimetypes.guess_type(path)[0] or 'application/octet-stream')

    def token(self, params):
        st = self.state
        with st.lock:
            app_id = st.data.get('application_id')
            if app_id is not None and params.get('client_id') != str(app_id):
                answer, status = {'error': 'invalid_client', 'error_description': 'Unknown client_id'}, 400
            elif params.get('grant_type') == 'password':
                answer, status = st.issue_tokens(), 200
            elif params.get('grant_type') == 'refresh_token':
                if st.refresh_known(params.get('refresh_token', '')):
                    answer, status = st.issue_tokens(), 200
                else:
                    answer, status = {'error': 'invalid_grant', 'error_description': 'Unknown refresh_token'}, 400
            else:
                answer, status = {'error': 'unsupported_grant_type'}, 400
        self.send(status, json.dumps(answer), 'application/json')

    def api(self, query, form):
        signed = {}
        for k, v in query:  # the app signs its URL's query parameters (first value of each name)
            signed.setdefault(k, v)
        params = dict(signed)
        for k, v in form:
            params.setdefault(k, v)
        method = params.get('method', '')
        st = self.state
        try:
            with st.lock:
                self.check_auth(signed)
                st.settle()
                if method == 'settings.get':
                    return self.settings(params)
                root, reply = self.call(method, params)
        except ApiError as e:
            if method == 'settings.get':
                return self.send(200, json.dumps({'error_code': e.code, 'error_msg': e.msg}), 'application/json')
            root, reply = 'error_response', {'error_code': e.code, 'error_msg': e.msg}
        if reply is None:
            return self.send(200, '', 'application/xml')
        reply = expand(reply, self.base())
        self.send(200, '<?xml version="1.0" encoding="UTF-8"?>' + xml(root, reply), 'application/xml; charset=utf-8')

    def check_auth(self, signed):
        st = self.state
        if signed.get('application_key') != st.data['application_key']:
            raise ApiError(101, 'PARAM_API_KEY : Application key is unknown')
        token = signed.get('access_token', '')
        if not st.access_valid(token):
            raise ApiError(102, 'PARAM_SESSION_EXPIRED : Session expired')
        fields = {k: v for k, v in signed.items() if k not in ('sig', 'access_token')}
        text = ''.join('%s=%s' % (k, fields[k]) for k in sorted(fields))
        if signed.get('sig') != md5(text + md5(token + st.data['secret_key'])):
            raise ApiError(104, 'PARAM_SIGNATURE : Invalid signature')

    def settings(self, params):
        st = self.state
        keys = params.get('keys', '*')
        data = expand(st.data['settings'], self.base())
        answer = {k: json.dumps(v, ensure_ascii=False) for k, v in data.items()
                  if keys == '*' or k in keys.split(',')}
        self.send(200, json.dumps(answer, ensure_ascii=False), 'application/json; charset=utf-8')

    def call(self, method, p):
        st = self.state

        def need(name):
            if not p.get(name):
                raise ApiError(100, 'PARAM : Missing required parameter ' + name)
            return p[name]

        def number(name, default=None):
            value = p.get(name) if default is not None else need(name)
            try:
                return int(value) if value not in (None, '') else default
            except ValueError:
                raise ApiError(100, 'PARAM : Invalid parameter ' + name)

        if method == 'moderation.login':
            st.last_login = time.time()
            return 'moderation_login_response', None
        if method == 'users.getCurrentUser':
            m = st.data['moderator']
            wanted = [f.strip().lower() for f in p.get('fields', '').split(',') if f.strip()]
            return 'user', {f: m.get(f) for f in USER_FIELDS if not wanted or f in wanted}
        if method == 'moderation.startModeration':
            return root_of(method), st.start_moderation()
        if method == 'moderation.getNextWithBonus':
            items = st.next_items(need('entityType').split(','), number('count', 1))
            return root_of(method), {'bonus': st.bonus_status(), 'moderation': items,
                                     'moderator_status': st.moderator_status()}
        if method == 'moderation.makeDecisionAndGetNextWithBonus':
            decision = need('decisionStatus')
            if decision not in DECISIONS:
                raise ApiError(100, 'PARAM : Invalid decisionStatus ' + decision)
            achieved = st.decide(need('entityId'), need('entityType'), decision)
            items = st.next_items(('Photo', 'Video'), number('count', 1))
            return root_of(method), {'bonus': st.bonus_status(achieved), 'moderation': items,
                                     'moderator_status': st.moderator_status()}
        if method == 'photos.markUserPhoto':
            photo_id = need('photoId')
            need('mark')
            known = any(str(i.get('ref_id')) == photo_id and i['type'] in ('Photo', 'Gif') for i in st.items)
            return root_of(method), {'success': known}
        if method == 'auction.getLots':
            return root_of(method), st.get_lots(number('finishedCount', 0))
        if method == 'auction.bidLot':
            return root_of(method), st.bid(number('lotId'), number('amount'))
        if method == 'auction.getWonLots':
            return root_of(method), st.won_lots(number('offset', 0), number('count', 10))
        raise ApiError(3, 'METHOD : Method is unknown: ' + method)


def root_of(method):
    return method.replace('.', '_') + '_response'


def main():
    if len(sys.argv) != 3:
        sys.exit('usage: python3 api_server.py PORT DATAFILE')
    port, datafile = int(sys.argv[1]), sys.argv[2]
    with open(datafile, encoding='utf-8') as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('API stand-in serving http://localhost:%d/ from %s' % (port, datafile), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
